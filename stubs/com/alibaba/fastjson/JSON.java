// Stand-in for the fastjson library, the maker's own and so not taken from the registry: parses and writes JSON through Jackson
// (see JSONBinder for the binding rules).
package com.alibaba.fastjson;

import java.lang.reflect.Type;

public abstract class JSON {

    /** A JSONObject, JSONArray, String, Boolean or number, or null for null or blank text. */
    public static Object parse(String text) {
        return JSONBinder.parse(text);
    }

    public static JSONObject parseObject(String text) {
        Object value = JSONBinder.parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("not a JSON object: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSONBinder.bind(text, clazz);
    }

    public static <T> T parseObject(String text, Type type) {
        return JSONBinder.bind(text, type);
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return JSONBinder.bind(text, type.getType());
    }

    public static JSONArray parseArray(String text) {
        Object value = JSONBinder.parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("not a JSON array: " + text);
    }

    public static String toJSONString(Object object) {
        return JSONBinder.write(object);
    }

    public String toJSONString() {
        return JSONBinder.write(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
