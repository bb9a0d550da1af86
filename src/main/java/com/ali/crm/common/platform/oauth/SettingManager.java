/*
 * Keeps app settings as strings in an in-memory map backed by AppSettingDataManager storage.
 * initSettings seeds the map once, taking stored values for the known keys or falling back to
 * defaults. The "Setting" getters go to storage on a cache miss and cache any non-blank result.
 * The "Setting" savers update the map at once and write storage on a new thread. The "Static"
 * methods touch only the map, so what they save is never persisted. Booleans are held as
 * "true"/"false" and read as true only when the trimmed value equals "true".
 */
package com.ali.crm.common.platform.oauth;

import com.ali.crm.common.platform.contentProvider.datamanager.AppSettingDataManager;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingManager {

    public static final String OPEN_SOUND = "openSound";
    public static final String OPEN_VIBRATE = "openVibrate";
    public static final String ATM_PCONLINE_NOTIFY = "atmPcOnlineNotify";
    public static final String ATM_RUNNING_NOTIFY = "atmRunningNotify";
    public static final String ATM_AUTO_SYNC_MSG = "atmAutoSyncMsg";
    public static final String OPEN_DND = "openDnd";
    public static final String DND_START_TIME = "dndStartTime";
    public static final String DND_END_TIME = "dndEndTime";

    public static final String GESTURE_PASSWORD = "gesturePassword";

    // <key, value>
    private Map<String, String> settingCache = new HashMap<String, String>();
    /**
     * Guards initSettings so it runs once per instance, and a later call cannot overwrite values
     * saved since.
     */
    private boolean isInited = false;

    /**
     * 初始化setting，设置默认值
     */
    public void initSettings() {
        if (!isInited) {
            // Every key below reads from this one snapshot, and blank or missing entries take the
            // default given beside them.
            Map<String, String> initSettingMap = AppSettingDataManager.getAllSettings();

            // Stored " true " becomes "true", stored "yes" becomes "false", and a missing or blank
            // value becomes the default "true".
            settingCache.put(OPEN_SOUND, getSettingBoolean(initSettingMap.get(OPEN_SOUND), true));
            settingCache.put(OPEN_VIBRATE, getSettingBoolean(initSettingMap.get(OPEN_VIBRATE), true));
            settingCache.put(ATM_PCONLINE_NOTIFY, getSettingBoolean(initSettingMap.get(ATM_PCONLINE_NOTIFY), true));
            // This key alone defaults to off.
            settingCache.put(ATM_RUNNING_NOTIFY, getSettingBoolean(initSettingMap.get(ATM_RUNNING_NOTIFY), false));
            settingCache.put(ATM_AUTO_SYNC_MSG, getSettingBoolean(initSettingMap.get(ATM_AUTO_SYNC_MSG), true));
            settingCache.put(OPEN_DND, getSettingBoolean(initSettingMap.get(OPEN_DND), true));
            // The time strings are kept as stored when non-blank, without any format check, and
            // otherwise fall back to "23:00" and "8:00".
            settingCache.put(DND_START_TIME, getSettingString(initSettingMap.get(DND_START_TIME), "23:00"));
            settingCache.put(DND_END_TIME, getSettingString(initSettingMap.get(DND_END_TIME), "8:00"));

            isInited = true;
        }
    }

    /**
     * Normalizes a raw stored value to exactly "true" or "false", using the default only when the
     * value is blank.
     */
    private String getSettingBoolean(String value, Boolean defaultValue) {
        if (StringUtil.isBlank(value)) {
            return String.valueOf(defaultValue);
        } else {
            if (value.trim().equals(Boolean.TRUE.toString())) {
                return Boolean.TRUE.toString();
            } else {
                return Boolean.FALSE.toString();
            }
        }
    }

    private String getSettingString(String value, String defaultValue) {
        if (!StringUtil.isBlank(value)) {
            return value;
        } else {
            return defaultValue;
        }
    }

    /**
     * 获取setting
     */
    public String getSettingString(String key) {
        // Stays null for a blank key, or when neither the cache nor storage holds a non-blank
        // value.
        String res = null;
        if (!StringUtil.isBlank(key)) {
            res = settingCache.get(key);
            // A blank cached value counts as a miss, so a key saved as "" is read from storage on
            // each call.
            if (StringUtil.isBlank(res)) {
                res = AppSettingDataManager.getValueByKey(key);
                if (StringUtil.isNotBlank(res)) {
                    settingCache.put(key, res);
                }
            }
        }

        return res;
    }

    public boolean getSettingBoolean(String key) {
        // Falls back to false for a blank key, for a value found nowhere, and for any value other
        // than a trimmed "true".
        boolean result = false;
        if (!StringUtil.isBlank(key)) {
            String res = settingCache.get(key);
            if (StringUtil.isBlank(res)) {
                res = AppSettingDataManager.getValueByKey(key);
                if (StringUtil.isNotBlank(res)) {
                    settingCache.put(key, res);
                }
            }

            if (!StringUtil.isBlank(res)) {
                result = res.trim().equals(Boolean.TRUE.toString());
            }
        }
        return result;
    }

    public void saveSettingString(final String key, final String value) {
        if (!StringUtil.isBlank(key)) {
            // The cache is updated before the thread starts, so reads right after this call see
            // the new value even before storage is written.
            settingCache.put(key, value);

            // Each call starts its own thread for the storage write, and the caller does not wait
            // for it.
            new Thread() {
                public void run() {
                    AppSettingDataManager.insertOrUpdateSetting(key, value);
                }
            }.start();
        }
    }

    public void saveSettingBoolean(final String key, final boolean b) {
        if (!StringUtil.isBlank(key)) {
            // The cache holds the boolean as a string, while the raw boolean is handed to storage.
            settingCache.put(key, Boolean.valueOf(b).toString());

            new Thread() {
                public void run() {
                    AppSettingDataManager.insertOrUpdateSetting(key, b);
                }
            }.start();
        }
    }

    public String getStaticString(String key) {
        // Reads only the cache with no storage fallback, so a key not yet initialized or loaded
        // gives null.
        return StringUtil.isBlank(key) ? null : settingCache.get(key);
    }

    public boolean getStaticBoolean(String key) {
        boolean result = false;
        if (!StringUtil.isBlank(key)) {
            String res = settingCache.get(key);
            if (!StringUtil.isBlank(res)) {
                result = res.trim().equals(Boolean.TRUE.toString());
            }
        }
        return result;
    }

    public int getStaticInt(String key) {
        int result = 0;
        if (!StringUtil.isBlank(key)) {
            String res = settingCache.get(key);
            if (!StringUtil.isBlank(res)) {
                // Gives 0 for a blank key or a missing value; a value that is not a whole number
                // makes parseInt throw NumberFormatException.
                result = Integer.parseInt(res);
            }
        }
        return result;
    }

    /**
     * Cache-only write: the value is lost with this instance and never reaches
     * AppSettingDataManager.
     */
    public void saveStaticString(String key, String value) {
        if (!StringUtil.isBlank(key)) {
            settingCache.put(key, value);
        }
    }

    public void saveStaticBoolean(String key, boolean value) {
        if (!StringUtil.isBlank(key)) {
            settingCache.put(key, Boolean.valueOf(value).toString());
        }
    }

    public void saveStaticInt(String key, int value) {
        if (!StringUtil.isBlank(key)) {
            settingCache.put(key, value + "");
        }
    }
}
