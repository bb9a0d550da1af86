/*
 * Builds a JSON description of the host app and device. It holds package and version data, the
 * Wi-Fi IP, the raw socket port, a debug front-end URL, a per-process verification code, and the
 * launcher icon as a Base64 PNG.
 */
package com.prirovio.appex.common.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Base64;

import com.prirovio.appex.common.NetworkStateUtil;
import com.prirovio.appex.socketserver.RawSocketServer;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoUtil {
	/**
	 * Set once when the class loads, so every getAppInfo call in the same process reports the same
	 * code.
	 */
	private static int verifyCode = generateCode();

	public static int getVerifyCode() {
		return verifyCode;
	}

	public static JSONObject getAppInfo(Context ctx) {
		JSONObject obj = new JSONObject();
		// Both exceptions are only printed, so a failure part way through returns an object with
		// just the keys put before it.
		try {
			final PackageManager pm = ctx.getPackageManager();
			PackageInfo myInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
			String ip = NetworkStateUtil.myIP(ctx);
			obj.put("platform", "Android");
			obj.put("device_id", Build.SERIAL);
			obj.put("device_model",
					"Android " + Build.VERSION.RELEASE + ", AppEx 2.1.0");
			obj.put("device_name", Build.BRAND + " " + Build.MODEL);
			obj.put("app_id", myInfo.packageName);
			obj.put("app_name",
					pm.getApplicationLabel(ctx.getApplicationInfo()));
			obj.put("app_version", myInfo.versionName);
			obj.put("app_build", myInfo.versionCode);
			obj.put("app_ip", ip);
			obj.put("android_debug_url", buildDebugURL(ip));
			obj.put("app_code", verifyCode);
			obj.put("app_port", RawSocketServer.getPort());
			obj.put("app_server", ip + ":" + RawSocketServer.getPort());
			Drawable d = ctx.getApplicationInfo().loadIcon(ctx.getPackageManager());
			String icon = drawableToByte(d);
			obj.put("app_icon_base64", icon);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	private static String buildDebugURL(String ip) {
		String template = "http://inspector.example/android/devtools.html?"
				+ "remoteFrontend=true&dockSide=undocked&experiments=true&ws=%s/inspector";
		String ws = ip + ":" + RawSocketServer.getPort();
		
		return String.format(template, ws);
	}

	// Four-digit code in the range 1000..9998
	private static int generateCode() {
		// During static initialization verifyCode still holds its default 0, so this falls through
		// and draws a new value. A later call would return the stored code instead.
		if (verifyCode != 0)
			return verifyCode;
		return new SecureRandom().nextInt(8999) + 1000;
	}

	private synchronized static String drawableToByte(Drawable drawable) {
		String str = null;
		if (drawable != null) {
			// Draws the icon at its intrinsic size into an offscreen bitmap, keeping an alpha
			// channel unless the drawable reports itself opaque.
			Bitmap bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			// Width times height times four is the uncompressed ARGB byte count, used only as the
			// buffer's starting capacity; a 48 by 48 icon reserves 9216 bytes.
			int size = bitmap.getWidth() * bitmap.getHeight() * 4;
			ByteArrayOutputStream out = new ByteArrayOutputStream(size);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			byte[] imagedata = out.toByteArray();
			str = Base64.encodeToString(imagedata, Base64.DEFAULT);
		}
		return str;
	}
}
