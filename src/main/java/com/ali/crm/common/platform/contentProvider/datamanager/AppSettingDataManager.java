/*
 * Keeps string settings as key/value rows in the settings content provider, using the
 * application's ContentResolver. Writes are upserts: a private lookup turns a key into its row Uri
 * by appending the id read from the first column, and the writer inserts when that lookup returns
 * null and updates that Uri otherwise. Reads return one value or a map of all rows. Each query
 * closes its cursor in finally and logs exceptions instead of throwing them.
 */
package com.ali.crm.common.platform.contentProvider.datamanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ali.crm.common.platform.PlatformConfiguration;
import com.ali.crm.common.platform.contentProvider.AppSettingContract;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AppSettingDataManager {

	private static final String TAG = AppSettingDataManager.class.getSimpleName();

	/**
	 * Booleans are stored as the text of Boolean.toString ("true" or "false"), so readers get a
	 * string to parse back.
	 */
	public static void insertOrUpdateSetting(String key, boolean value) {
		String v = null;
		if (value) {
			v = Boolean.TRUE.toString();
		} else {
			v = Boolean.FALSE.toString();
		}
		insertOrUpdateSetting(key, v);
	}

	public static void insertOrUpdateSetting(String key, String value) {

		// A blank key or value is dropped without notice, so this method cannot store an empty
		// value.
		if (StringUtil.isBlank(key) || StringUtil.isBlank(value)) {
			return;
		}

		ContentResolver ctr = PlatformConfiguration.getApplication().getContentResolver();
		ContentValues vl = new ContentValues();
		vl.put("key", key);
		vl.put("value", value);

		// A query exception also makes the lookup return null, which leads to an insert rather
		// than an update.
		Uri cUri = getSettingByKey(key);
		if (cUri == null) {
			ctr.insert(AppSettingContract.Settings.CONTENT_URI, vl);
		} else {
			ctr.update(cUri, vl, null, null);
		}
	}

	private static Uri getSettingByKey(String key) {
		if (StringUtil.isBlank(key)) {
			return null;
		}
		ContentResolver ctr = PlatformConfiguration.getApplication().getContentResolver();

		StringBuilder selectionSb = new StringBuilder();
		selectionSb.append("key").append("=?");

		Cursor cr = null;
		Uri uri = null;
		try {
			cr = ctr.query(AppSettingContract.Settings.CONTENT_URI, null, selectionSb.toString(),
					new String[] { key }, null);

			// If several rows share the key, the loop keeps the last one. Column 0 is taken as the
			// row id, which relies on the provider's default projection putting the id first.
			while (cr.moveToNext()) {
				long _id = cr.getLong(0);
				uri = Uri.withAppendedPath(AppSettingContract.Settings.CONTENT_URI, String.valueOf(_id));
			}
		} catch (Exception e) {
			Logger.e(TAG, "getValueByKey exception", e);
			uri = null;
		} finally {
			if (cr != null) {
				cr.close();
			}
		}
		return uri;
	}

	public static String getValueByKey(String key) {
		if (StringUtil.isBlank(key)) {
			return null;
		}
		ContentResolver ctr = PlatformConfiguration.getApplication().getContentResolver();

		StringBuilder selectionSb = new StringBuilder();
		selectionSb.append("key").append("=?");

		Cursor cr = null;
		String value = null;
		try {
			cr = ctr.query(AppSettingContract.Settings.CONTENT_URI, null, selectionSb.toString(), new String[] { key },
					null);

			// Only the last matching row's value survives the loop. No match, a blank key and a
			// failed query all give null.
			while (cr.moveToNext()) {
				value = cr.getString(cr.getColumnIndex("value"));
			}

		} catch (Exception e) {
			Logger.e(TAG, "getValueByKey exception", e);
			value = null;
		} finally {
			if (cr != null) {
				cr.close();
			}
		}
		return value;
	}

	public static Map<String, String> getAllSettings() {
		Map<String, String> allSettings = new HashMap<String, String>();
		ContentResolver ctr = PlatformConfiguration.getApplication().getContentResolver();
		Cursor cr = null;
		try {
			cr = ctr.query(AppSettingContract.Settings.CONTENT_URI, null, null, null, null);

			// A repeated key overwrites the earlier entry in the map. On an exception the map
			// keeps the rows read before the failure.
			while (cr.moveToNext()) {
				String key = cr.getString(cr.getColumnIndex("key"));
				String value = cr.getString(cr.getColumnIndex("value"));
				allSettings.put(key, value);
			}
		} catch (Exception e) {
			Logger.e(TAG, "getAllSettings exception", e);
		} finally {
			if (cr != null) {
				cr.close();
			}
		}
		return allSettings;
	}
}
