/*
 * The isShowing flag makes playIfNeed and finishIfNeed idempotent: repeated calls neither start a
 * second meter nor finish one that is not running. Below Jelly Bean nothing starts and the flag
 * stays false, so finishIfNeed does nothing.
 */
package com.prirovio.appex.common;

import android.app.Application;
import android.graphics.Color;
import android.os.Build;

import com.prirovio.appex.AppEx;

import jp.wasabeef.takt.Seat;
import jp.wasabeef.takt.Takt;

/**
 * Shows and hides the Takt FPS meter.
 * 
 */
public class TaktUtil {
	private static boolean isShowing;

	public static void playIfNeed() {
		if (!isShowing) {
			if (isSupported()) {
				Takt.stock((Application) AppEx.getApplicationContext())
						.seat(Seat.TOP_RIGHT)
						.color(Color.parseColor("#FF5011"))
						.play();
				isShowing = true;
			}
		}
	}

	public static void finishIfNeed() {
		if (isShowing) {
			Takt.finish();
			isShowing = false;
		}
	}

	private static boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
