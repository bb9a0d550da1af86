package com.prirovio.appex.json;

import com.prirovio.appex.json.annotation.JsonProperty;
import com.prirovio.appex.json.annotation.JsonValue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

/**
 * Turns the protocol's types into JSON for the wire: public fields marked {@link JsonProperty}
 * (left out when null unless required), enums by their {@link JsonValue} method (else their
 * name), maps, collections and arrays, org.json values and plain values as they are.
 */
public class ObjectMapper {

    public Object convertValue(Object value) throws Exception {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray || value == JSONObject.NULL) {
            return value;
        }
        if (value instanceof Character) {
            return String.valueOf(value);
        }
        if (value instanceof Enum) {
            for (Method method : value.getClass().getMethods()) {
                if (method.isAnnotationPresent(JsonValue.class)) {
                    return convertValue(method.invoke(value));
                }
            }
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.put(String.valueOf(entry.getKey()), convertValue(entry.getValue()));
            }
            return json;
        }
        if (value instanceof Collection) {
            JSONArray json = new JSONArray();
            for (Object item : (Collection<?>) value) {
                json.put(convertValue(item));
            }
            return json;
        }
        if (value.getClass().isArray()) {
            JSONArray json = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                json.put(convertValue(Array.get(value, i)));
            }
            return json;
        }
        JSONObject json = new JSONObject();
        for (Field field : value.getClass().getFields()) {
            JsonProperty property = field.getAnnotation(JsonProperty.class);
            if (property == null) {
                continue;
            }
            Object fieldValue = field.get(value);
            if (fieldValue != null || property.required()) {
                json.put(field.getName(), convertValue(fieldValue));
            }
        }
        return json;
    }
}
