/*
 * Wraps SharedPreferences files as cached instances, one per file name, each created on first
 * request. A blank name maps to a file named after the package. Each save method opens an editor
 * and commits it synchronously. Most getters fall back to a default value when no preferences
 * object exists. Lists are stored as a size key plus one key per index, and Serializable objects
 * are Java-serialized and stored as Base64 strings.
 */
package com.ali.crm.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ali.crm.base.WorkAppContext;
import com.ali.crm.common.platform.util.Base64;
import com.ali.crm.common.platform.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地存储，使用sharedpreference实现
 */
public class LocalAccessor {

    public static final String  tag = "LocalAccessor";
    private static String DEFAULT_INSTANCE_KEY = "DEFAULTKEY";
    /**
     * Cache of accessors keyed by file name, or by DEFAULT_INSTANCE_KEY for the no-argument
     * getInstance.
     */
    private static Map<String, LocalAccessor> accessorMap = new HashMap<String, LocalAccessor>();
    /** 使用preference ,pref在手机系统中的路径为：/data/data/包名/shared_prefs/文件名 */
    private SharedPreferences prefs;

    /**
     * Uses the application from WorkAppContext, which must already be set; a null or blank name
     * opens "<package>.prefs", any other name "<spName>.prefs".
     */
    private LocalAccessor(String spName) {
        Context ctx = WorkAppContext.getApplication();
        if (StringUtil.isBlank(spName)) {
            String pkgName = ctx.getApplicationInfo().packageName;
            prefs = ctx.getSharedPreferences(pkgName + ".prefs", Context.MODE_PRIVATE);
        } else {
            prefs = ctx.getSharedPreferences(spName + ".prefs", Context.MODE_PRIVATE);
        }
    }

    public static LocalAccessor getInstance() {
        LocalAccessor accessor = accessorMap.get(DEFAULT_INSTANCE_KEY);
        if (accessor == null) {
            accessor = new LocalAccessor(null);
            accessorMap.put(DEFAULT_INSTANCE_KEY, accessor);
        }
        return accessor;
    }

    /**
     * A null or blank name is cached under its own key, separate from the no-argument instance,
     * although both open the package-named file.
     */
    public static LocalAccessor getInstance(String spFileName) {
        LocalAccessor accessor = accessorMap.get(spFileName);
        if (accessor == null) {
            accessor = new LocalAccessor(spFileName);
            accessorMap.put(spFileName, accessor);
        }
        return accessor;
    }

    /**
     * 保存字符串
     * 
     * @param key
     * @param value
     */
    public void saveString(String key, String value) {
        Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes to storage synchronously on the calling thread and returns only when done.
        editor.commit();
    }

    /**
     * 获取字符串
     * 
     * @param key
     * @return
     */
    public String getSavedString(String key) {
        return prefs != null ? prefs.getString(key, "") : "";
    }

    /**
     * 保存boolean类型
     * 
     * @param key
     * @param value
     */
    public void saveBoolean(String key, Boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 保存int
     * 
     * @param key
     * @param value
     */
    public void saveInt(String key, int value) {

        Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key) {

        return prefs != null ? prefs.getInt(key, 0) : 0;
    }

    public int getInt(String key, int defValue) {

        return prefs != null ? prefs.getInt(key, defValue) : 0;
    }

    public void putLong(String key, long value) {
        Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key) {
        return prefs != null ? prefs.getLong(key, 0) : 0;
    }

    public long getLong(String key, long defValue) {
        return prefs != null ? prefs.getLong(key, defValue) : 0;
    }

    /**
     * 读取boolean类型
     * 
     * @param key
     * @return
     */
    public Boolean getSavedBoolean(String key) {

        return prefs != null ? prefs.getBoolean(key, false) : false;
    }

    public Map<String, ?> getAll() {
        return prefs != null ? prefs.getAll() : null;
    }

    public void remove(String key) {
        if (prefs != null) {
            Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Writes the size and every element in one commit; for example, key "tags" with two items
     * stores tags_size=2, tags_0 and tags_1. loadArray reads only up to the stored size, so index
     * keys beyond it are never returned.
     */
    public void saveArray(String key, ArrayList<String> array) {
        Editor editor = prefs.edit();

        editor.putInt(key + "_size", array.size());

        for (int i = 0; i < array.size(); i++) {
            editor.remove(key + "_" + i);
            editor.putString(key + "_" + i, array.get(i));
        }

        editor.commit();

    }

    /**
     * Returns null only when prefs is null; otherwise an empty list when no size is stored, with
     * "" for any index key that is missing.
     */
    public ArrayList<String> loadArray(String key) {
        ArrayList<String> array = null;
        if (prefs != null) {
            array = new ArrayList<String>();
            int size = prefs.getInt(key + "_size", 0);

            for (int i = 0; i < size; i++)
                array.add(prefs.getString(key + "_" + i, ""));
        }

        return array;

    }

    /**
     * Reads the stored size to know how many index keys to remove, then drops the size key as
     * well, all in a single commit.
     */
    public void removeArray(String key) {
        if (prefs != null) {
            Editor editor = prefs.edit();
            int size = prefs.getInt(key + "_size", 0);

            for (int i = 0; i < size; i++) {
                editor.remove(key + "_" + i);
            }
            editor.remove(key + "_size");
            editor.commit();
        }
    }

    /**
     * 存储一个对象
     * 
     * @param key
     * @param obj
     * @return
     */
    public boolean saveObject(String key, Serializable obj) {
        // Returns the commit result, or false when serialization throws an IOException, such as
        // NotSerializableException for a non-serializable member of obj.
        boolean result = false;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            final String objBase64Code = new String(Base64.encode(baos.toByteArray()));
            Editor editor = prefs.edit();
            editor.putString(key, objBase64Code);
            result = editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取数据
     * 
     * @param key
     * @return
     */
    public Serializable loadObject(String key) {
        Serializable obj = null;
        // A missing or blank stored string returns null, as does a Base64 decode that yields null.
        String objBase64Code = prefs.getString(key, "");
        if (StringUtil.isBlank(objBase64Code)) {
            return null;
        }
        byte[] objByteArray = Base64.decode(objBase64Code);
        if (objByteArray == null) {
            return null;
        }
        // Deserialization failures, such as an unknown class or a corrupt or truncated stream, are
        // printed and the method returns null.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(objByteArray);
            ObjectInputStream ois = new ObjectInputStream(bais);
            try {
                obj = (Serializable) ois.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
