/*
 * Persists typed key-value pairs through the dynamic data store component, storing every value as
 * its string form. Each put converts with the matching toString, for example putFloat(k, 1.5f)
 * stores "1.5". Each typed get parses that string back and returns the default when nothing, or an
 * empty string, is stored.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.IPersist;
import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

public class WsgPersist implements IPersist {

	private IDynamicDataStoreComponent dynamicDataStoreComponent;

	public WsgPersist(SecurityGuardManager sgMgr) {
		dynamicDataStoreComponent = sgMgr.getDynamicDataStoreComp();
	}

	@Override
	public void putInteger(String key, int value) {
		dynamicDataStoreComponent.putString(key, Integer.toString(value));
	}

	@Override
	public void putFloat(String key, float value) {
		dynamicDataStoreComponent.putString(key, Float.toString(value));
	}

	@Override
	public void putLong(String key, long value) {
		dynamicDataStoreComponent.putString(key, Long.toString(value));
	}

	@Override
	public void putBoolean(String key, boolean value) {
		dynamicDataStoreComponent.putString(key, Boolean.toString(value));
	}

	@Override
	public void putString(String key, String value) {
		dynamicDataStoreComponent.putString(key, value);
	}

	@Override
	public int getInteger(String key, int defaultValue) {
		String value = dynamicDataStoreComponent.getString(key);
		// A stored value that is not a valid int, such as one written by putLong(k, 3000000000L),
		// makes Integer.parseInt throw NumberFormatException instead of returning the default.
		return !TextUtils.isEmpty(value) ? Integer.parseInt(value) : defaultValue;
	}

	@Override
	public float getFloat(String key, float defaultValue) {
		String value = dynamicDataStoreComponent.getString(key);
		return !TextUtils.isEmpty(value) ? Float.parseFloat(value) : defaultValue;
	}

	@Override
	public long getLong(String key, long defaultValue) {
		String value = dynamicDataStoreComponent.getString(key);
		return !TextUtils.isEmpty(value) ? Long.parseLong(value) : defaultValue;
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		String value = dynamicDataStoreComponent.getString(key);
		// Boolean.parseBoolean yields true only for "true" in any letter case, so any other
		// non-empty text reads as false, not as defaultValue.
		return !TextUtils.isEmpty(value) ? Boolean.parseBoolean(value) : defaultValue;
	}

	@Override
	public String getString(String key, String defaultValue) {
		String value = dynamicDataStoreComponent.getString(key);
		// Unlike the typed getters, only null selects the default; a stored empty string is
		// returned as is.
		return value != null ? value : defaultValue;
	}

	@Override
	public void remove(String key) {
		dynamicDataStoreComponent.removeString(key);
	}
}
