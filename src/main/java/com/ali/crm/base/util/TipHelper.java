/*
 * Decides whether the user's do-not-disturb window is active and, outside it, plays the default
 * notification sound and/or a short vibration. dndCheck reads the window from the settings
 * manager, and doTip calls it first, then combines the phone's ringer mode with the app's own
 * sound and vibrate settings.
 */
package com.ali.crm.base.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.ali.crm.base.Global;
import com.ali.crm.base.WorkAppContext;

import java.util.Date;

/**
 * Tip帮助类
 */
public class TipHelper {
	/**
	 * DoNot Disturb
	 */
	public static boolean dndCheck(){
		try{
			boolean dndCheck = Global.getSettingMgr().getSettingBoolean("openDnd");
			if(dndCheck) {
				String startTime = Global.getSettingMgr().getSettingString("dndStartTime");
				String endTime = Global.getSettingMgr().getSettingString("dndEndTime");
				boolean oneDay = false;
				// Times are compared as HHMM integers with the colon removed, so "22:00" becomes
				// 2200 and "07:30" becomes 730; a missing or non-numeric setting throws, is caught
				// below and yields false.
				int startInt = Integer.parseInt(startTime.replace(":", ""));
				int endInt = Integer.parseInt(endTime.replace(":", ""));
				// An end at or after the start means a same-day window; otherwise it wraps
				// midnight, e.g. 2200 to 730 matches 2315 or 615.
				if(endInt >= startInt) {
					oneDay = true;
				}
				Date now = new Date();
				String nowHour = String.valueOf(now.getHours());
				String nowMinute = "";
				int minute = now.getMinutes();
				// Padding minutes keeps the digits aligned: 9:05 gives "9" + "05" = 905, matching
				// how "09:05" parses.
				if(minute < 10) {
					nowMinute += "0" + String.valueOf(minute);
				} else {
					nowMinute += String.valueOf(minute);
				}
				int nowInt = Integer.parseInt(nowHour + nowMinute);
				if(oneDay && nowInt >= startInt && nowInt <= endInt) {
					return true;
				} else if(!oneDay && (nowInt >= startInt || nowInt <= endInt)) {
					return true;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static void doTip() {
		// If the settings manager is null, dndCheck hits an exception, catches it and returns
		// false, so the tip still plays.
		boolean dndCheckResult = dndCheck();
		
		if(!dndCheckResult) {
			boolean isSoundNoticeOpen=true;
	        boolean isVibrateOpen=true;
	        AudioManager mAudioManager = (AudioManager)WorkAppContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
	        int ringerMode = mAudioManager.getRingerMode();
	        
	        // Any other ringer mode leaves both switches on.
	        switch (ringerMode) {
	        case AudioManager.RINGER_MODE_SILENT: //静音
	                isSoundNoticeOpen = false;
	                isVibrateOpen = false;
	                break;
	        case AudioManager.RINGER_MODE_VIBRATE: //震动
	                isSoundNoticeOpen = false;
	                isVibrateOpen = true;
	                break;
	        case AudioManager.RINGER_MODE_NORMAL: //声音
	                isSoundNoticeOpen = true;
	                isVibrateOpen = true;
	                break;
	        default:
	                break;
	        }
			
			// Sound needs both a ringer mode that allows it and the app's "openSound" setting.
			if(isSoundNoticeOpen) {
				if(Global.getSettingMgr() != null) {
					if(Global.getSettingMgr().getSettingBoolean("openSound")) {
						RingtoneManager.getRingtone(WorkAppContext.getApplication(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
					}
				}
			}
			if(isVibrateOpen) {
				if(Global.getSettingMgr() != null) {
					// vibrate(300) runs the vibrator for 300 milliseconds.
					if(Global.getSettingMgr().getSettingBoolean("openVibrate")) {
						((Vibrator) WorkAppContext.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
					}
				}
			}
		}
	}
}
