package com.alibaba.intl.android.network.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * JSON 与对象之间的转换。文本不能解析或不能绑定到目标类型时抛出 IOException。
 */
public class JsonMapper {

    public static <T> T json2pojo(String json, Class<T> clazz) throws IOException {
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * 取出 JSON 对象中名为 key 的值并转换为 clazz，例如 {"isSuccess":true} 取 isSuccess 得到 true。
     */
    public static <T> T json2pojo(String json, Class<T> clazz, String key) throws IOException {
        try {
            JSONObject object = JSON.parseObject(json);
            Object value = object == null ? null : object.get(key);
            if (value == null) {
                return null;
            }
            return JSON.parseObject(JSON.toJSONString(value), clazz);
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public static <T> ArrayList<T> string2PojoList(String json, Class<T> clazz) throws IOException, org.json.JSONException {
        try {
            return JSON.parseObject(json, listOf(clazz));
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * 取出 JSON 对象中名为 key 的数组并转换为 clazz 的列表。
     */
    public static <T> ArrayList<T> json2pojoList(String json, Class<T> clazz, String key) throws IOException {
        try {
            JSONObject object = JSON.parseObject(json);
            Object value = object == null ? null : object.get(key);
            if (value == null) {
                return null;
            }
            return JSON.parseObject(JSON.toJSONString(value), listOf(clazz));
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public static <K, V> HashMap<K, V> json2HashMap(String json, Class<K> keyClass, Class<V> valueClass) throws IOException {
        try {
            return JSON.parseObject(json, typeOf(HashMap.class, keyClass, valueClass));
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public static String getJsonString(Object object) throws IOException {
        try {
            return JSON.toJSONString(object);
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static Type listOf(Class<?> clazz) {
        return typeOf(ArrayList.class, clazz);
    }

    private static Type typeOf(final Class<?> raw, final Type... arguments) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return arguments;
            }

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }
}
