// Stand-in for the fastjson library, the maker's own and so not taken from the registry: a JSON object as a Map (in insertion order),
// with fastjson's typed getters.
package com.alibaba.fastjson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object> {

    private final Map<String, Object> map;

    public JSONObject() {
        this.map = new LinkedHashMap<String, Object>();
    }

    /** Wraps the given map: what is put goes into it. */
    public JSONObject(Map<String, Object> map) {
        this.map = map;
    }

    public String getString(String key) {
        return JSONBinder.castToString(map.get(key));
    }

    public Integer getInteger(String key) {
        return JSONBinder.castToInt(map.get(key));
    }

    public int getIntValue(String key) {
        Integer value = JSONBinder.castToInt(map.get(key));
        return value == null ? 0 : value;
    }

    public Long getLong(String key) {
        return JSONBinder.castToLong(map.get(key));
    }

    public long getLongValue(String key) {
        Long value = JSONBinder.castToLong(map.get(key));
        return value == null ? 0L : value;
    }

    public Double getDouble(String key) {
        return JSONBinder.castToDouble(map.get(key));
    }

    public Boolean getBoolean(String key) {
        return JSONBinder.castToBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean value = JSONBinder.castToBoolean(map.get(key));
        return value != null && value;
    }

    public JSONObject getJSONObject(String key) {
        return JSONBinder.castToJSONObject(map.get(key));
    }

    public JSONArray getJSONArray(String key) {
        return JSONBinder.castToJSONArray(map.get(key));
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        return o == this || map.equals(o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
