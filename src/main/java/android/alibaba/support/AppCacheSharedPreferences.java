/*
 * Wraps Android SharedPreferences with static get and put helpers for strings, ints, longs,
 * booleans, string lists and string maps. Overloads without a cacheName use a default store; its
 * name, held in sAppCachePath, is set lazily to the package name of the first context seen.
 * Overloads with a cacheName open that named file instead. Lists and maps are stored as JSON text
 * through putCacheString and parsed back on read, with missing or bad text turning into an empty
 * collection. Each write is committed synchronously before the method returns.
 */
package android.alibaba.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCacheSharedPreferences {

    /**
     * Shared by every default-store overload; it is empty until initAppCachePath runs and then
     * stays fixed, since nothing here resets it.
     */
    private static String sAppCachePath = "";
    public static final int VALUE_INT_DEFAULT = -1;
    public static final long VALUE_LONG_DEFAULT = -1;

    /**
     * Only the first call, made while the path is empty, sets it, so a later context with a
     * different package name still maps to the first name.
     */
    private static void initAppCachePath(Context ctx) {
        if (TextUtils.isEmpty(sAppCachePath)) {
            sAppCachePath = ctx.getPackageName();
        }
    }

    public static SharedPreferences getSharedPreferences(Context ctx) {
        initAppCachePath(ctx);
        return ctx.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE);
    }

    public static String getCacheString(Context ctx, String name) {
        initAppCachePath(ctx);
        return getCacheString(ctx.getApplicationContext(), sAppCachePath, name);
    }

    public static String getCacheString(Context ctx, String cacheName, String name) {
        // An empty store name short-circuits to an empty string, and a missing key also yields an
        // empty string, so callers cannot tell the two apart.
        if (TextUtils.isEmpty(cacheName)) {
            return "";
        }

        SharedPreferences spDevice = ctx.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        return spDevice.getString(name, "");
    }

    public static void putCacheString(Context ctx, String name, String value) {
        initAppCachePath(ctx);
        putCacheString(ctx.getApplicationContext(), sAppCachePath, name, value);
    }

    public static void putCacheString(Context ctx, String cacheName, String name, String value) {
        if (TextUtils.isEmpty(cacheName)) {
            return;
        }

        SharedPreferences spDevice = ctx.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spDevice.edit();
        editor.putString(name, value);
        // commit writes synchronously and returns whether it succeeded; that result is not passed
        // back to callers.
        editor.commit();
    }

    public static int getCacheInteger(Context ctx, String name) {
        // The -1 default here matches VALUE_INT_DEFAULT.
        return getCacheInteger(ctx, name, -1);
    }

    public static int getCacheInteger(Context ctx, String name, int def) {
        initAppCachePath(ctx);
        SharedPreferences spDevice = ctx.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE);
        return spDevice.getInt(name, def);
    }

    public static void putCacheInteger(Context ctx, String name, int value) {
        initAppCachePath(ctx);
        SharedPreferences spDevice = ctx.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spDevice.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    /**
     * The initAppCachePath call only primes the default name; the read itself uses cacheName.
     */
    public static int getCacheInteger(Context ctx, String cacheName, String name, int def) {
        initAppCachePath(ctx);
        SharedPreferences spDevice = ctx.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        return spDevice.getInt(name, def);
    }

    public static void putCacheInteger(Context ctx, String cacheName, String name, int value) {
        initAppCachePath(ctx);
        SharedPreferences spDevice = ctx.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spDevice.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static long getCacheLong(Context ctx, String name) {
        return getCacheLong(ctx, name, VALUE_LONG_DEFAULT);
    }

    public static long getCacheLong(Context ctx, String name, long defaultValue) {
        initAppCachePath(ctx);
        SharedPreferences spDevice = ctx.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE);
        return spDevice.getLong(name, defaultValue);
    }

    /**
     * A missing key yields VALUE_LONG_DEFAULT, which is -1.
     */
    public static long getCacheLong(Context ctx, String cacheName, String name) {
        initAppCachePath(ctx);
        SharedPreferences spAccs = ctx.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        return spAccs.getLong(name, VALUE_LONG_DEFAULT);
    }

    public static void putCacheBoolean(Context ctx, String name, boolean value) {
        // A null ctx falls back to the SourcingBase application context; if that is null too, the
        // write is skipped without error.
        ctx = (ctx != null ? ctx : SourcingBase.getInstance().getApplicationContext());
        if (ctx != null) {
            initAppCachePath(ctx);
            SharedPreferences spDevice = ctx.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spDevice.edit();
            editor.putBoolean(name, value);
            editor.commit();
        }
    }

    /**
     * Unlike the put methods, this has no fallback for a null ctx, and such a call throws
     * NullPointerException.
     */
    public static boolean getCacheBoolean(Context ctx, String name, boolean defaultValue) {
        initAppCachePath(ctx);
        SharedPreferences spDevice = ctx.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE);
        return spDevice.getBoolean(name, defaultValue);
    }

    public static void putCacheBoolean(Context ctx, String cacheName, String name, boolean value) {
        ctx = (ctx != null ? ctx : SourcingBase.getInstance().getApplicationContext());
        if (ctx != null) {
            initAppCachePath(ctx);
            SharedPreferences spDevice = ctx.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spDevice.edit();
            editor.putBoolean(name, value);
            editor.commit();
        }
    }

    public static boolean getCacheBoolean(Context ctx, String cacheName, String name, boolean defaultValue) {
        initAppCachePath(ctx);
        SharedPreferences spDevice = ctx.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        return spDevice.getBoolean(name, defaultValue);
    }

    public static void putCacheLong(Context ctx, String name, long value) {
        ctx = (ctx != null ? ctx : SourcingBase.getInstance().getApplicationContext());
        if (ctx != null) {
            initAppCachePath(ctx);
            SharedPreferences spDevice = ctx.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spDevice.edit();
            editor.putLong(name, value);
            editor.commit();
        }
    }

    public static void putCacheLong(Context ctx, String cacheName, String name, long value) {
        ctx = (ctx != null ? ctx : SourcingBase.getInstance().getApplicationContext());
        if (ctx != null) {
            initAppCachePath(ctx);
            SharedPreferences spDevice = ctx.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spDevice.edit();
            editor.putLong(name, value);
            editor.commit();
        }
    }

    /**
     * Resolves the default store name first, then delegates to the named-store overload.
     */
    public static void putCacheArrayList(Context ctx, String key, ArrayList<String> list) {
        initAppCachePath(ctx);
        putCacheArrayList(ctx.getApplicationContext(), sAppCachePath, key, list);
    }

    public static void putCacheArrayList(Context ctx, String cacheName, String key, ArrayList<String> list) {
        // Skips the write entirely for an empty store name, leaving any earlier value in place.
        if (TextUtils.isEmpty(cacheName)) {
            return;
        }

        // Each element becomes a JSON string, so a list of a and b is stored as the text
        // ["a","b"].
        JSONArray ret = new JSONArray(list);
        putCacheString(ctx.getApplicationContext(), cacheName, key, ret.toString());
    }

    public static ArrayList<String> getCacheArrayList(Context ctx, String key) {
        initAppCachePath(ctx);
        return getCacheArrayList(ctx.getApplicationContext(), sAppCachePath, key);
    }

    public static ArrayList<String> getCacheArrayList(Context ctx, String cacheName, String key) {
        ArrayList<String> ret = new ArrayList<String>();
        if (TextUtils.isEmpty(cacheName)) {
            return ret;
        }

        String listStr = getCacheString(ctx.getApplicationContext(), cacheName, key);
        if (TextUtils.isEmpty(listStr)) {
            // The text {} is not a JSON array, so the parse below throws and the catch leaves ret
            // empty. An absent value and unparseable text both end as an empty list.
            listStr = "{}";
        }

        JSONArray listJson;
        try {
            listJson = new JSONArray(listStr);
            if (listJson == null) {
                return ret;
            }

            for (int i = 0; i < listJson.length(); i++) {
                // optString returns each element as text, so a stored number 5 comes back as "5".
                String temp = listJson.optString(i);
                ret.add(temp);
            }
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * Always writes to the default store; there is no overload taking a store name.
     */
    public static void putCacheLinkedList(Context ctx, String key, LinkedList<String> list) {
        JSONArray ret = new JSONArray(list);
        putCacheString(ctx.getApplicationContext(), key, ret.toString());
    }

    public static LinkedList<String> getCacheLinkedList(Context ctx, String key) {
        LinkedList<String> ret = new LinkedList<String>();

        String listStr = getCacheString(ctx.getApplicationContext(), key);
        if (TextUtils.isEmpty(listStr)) {
            // As with the ArrayList read, this substitute text fails array parsing, so the result
            // is an empty list.
            listStr = "{}";
        }

        JSONArray listJson;
        try {
            listJson = new JSONArray(listStr);
            if (listJson == null) {
                return ret;
            }

            for (int i = 0; i < listJson.length(); i++) {
                String temp = listJson.optString(i);
                ret.add(temp);
            }
        } catch (Exception e) {

        }

        return ret;
    }

    public static void putCacheHashMap(Context ctx, String key, HashMap<String, String> map) {
        // Each entry becomes a member of one JSON object, stored as text under key in the default
        // store.
        JSONObject ret = new JSONObject(map);
        putCacheString(ctx.getApplicationContext(), key, ret.toString());
    }

    public static HashMap<String, String> getCacheHashMap(Context ctx, String key) {
        // Kept as a second name for the same read; both return the default-store JSON map.
        return getCacheHashMapByKey(ctx, key);
    }

    public static HashMap<String, String> getCacheHashMapByKey(Context ctx, String key) {
        HashMap<String, String> ret = new HashMap<String, String>();

        String mapStr = getCacheString(ctx.getApplicationContext(), key);
        if (TextUtils.isEmpty(mapStr)) {
            // Here {} parses as an empty object, so the loop runs zero times and an empty map
            // comes back.
            mapStr = "{}";
        }

        JSONObject mapJson;
        try {
            mapJson = new JSONObject(mapStr);
            if (mapJson == null) {
                return ret;
            }


            Iterator<String> itor = mapJson.keys();
            while (itor.hasNext()) {
                String theKey = itor.next();
                // optString turns each value into text, so a nested object or a number is returned
                // in its JSON string form.
                String theValue = mapJson.optString(theKey);
                ret.put(theKey, theValue);
            }
        } catch (Exception e) {
            return ret;
        }

        return ret;
    }

    public static void removeByKey(Context ctx, String key) {
        initAppCachePath(ctx);
        removeByKey(ctx.getApplicationContext(), sAppCachePath, key);
    }

    public static void removeByKey(Context ctx, String cacheName, String key) {
        // Unlike the string and list helpers, this makes no empty-name check; the name is passed
        // straight to getSharedPreferences.
        SharedPreferences spDevice = ctx.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spDevice.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void clearCacheByName(Context ctx, String cacheName) {
        if (TextUtils.isEmpty(cacheName)) {
            return;
        }

        SharedPreferences spDevice = ctx.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spDevice.edit();
        // clear removes every key in the named store, not just the entries written by this class.
        editor.clear();
        editor.commit();
    }
}
