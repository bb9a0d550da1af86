// Stand-in for the fastjson library, the maker's own and so not taken from the registry: the Jackson set-up behind JSON, JSONObject
// and JSONArray. Classes are bound as fastjson binds them: public getters and setters or public fields,
// @JSONField names, keys matched without regard to case, unknown keys skipped, nulls left out when written,
// bean keys written in name order; untyped values become JSONObject / JSONArray, numbers Integer, Long,
// BigInteger or BigDecimal; a String target takes an object or array as its JSON text.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.cfg.CoercionAction;
import com.fasterxml.jackson.databind.cfg.CoercionInputShape;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.Map;

final class JSONBinder {

    static final ObjectMapper MAPPER = build();

    private JSONBinder() {
    }

    private static ObjectMapper build() {
        SimpleModule module = new SimpleModule("fastjson");
        module.addDeserializer(Object.class, new UntypedDeserializer<Object>());
        module.addDeserializer(JSONObject.class, new UntypedDeserializer<JSONObject>());
        module.addDeserializer(JSONArray.class, new UntypedDeserializer<JSONArray>());
        module.addDeserializer(String.class, new TextDeserializer());
        module.addDeserializer(Boolean.class, new BooleanDeserializer(false));
        module.addDeserializer(boolean.class, new BooleanDeserializer(true));
        ObjectMapper mapper = JsonMapper.builder()
                .enable(JsonReadFeature.ALLOW_SINGLE_QUOTES, JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES,
                        JsonReadFeature.ALLOW_JAVA_COMMENTS, JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS)
                .enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, MapperFeature.SORT_PROPERTIES_ALPHABETICALLY)
                .disable(MapperFeature.INFER_PROPERTY_MUTATORS)
                .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS, DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
                        DeserializationFeature.FAIL_ON_TRAILING_TOKENS, DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES)
                .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS, SerializationFeature.FAIL_ON_SELF_REFERENCES)
                .visibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.PUBLIC_ONLY)
                .visibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.ANY)
                .defaultPropertyInclusion(JsonInclude.Value.construct(JsonInclude.Include.NON_NULL, JsonInclude.Include.NON_NULL))
                .annotationIntrospector(new FieldNames())
                .addModule(module)
                .build();
        mapper.coercionConfigDefaults().setCoercion(CoercionInputShape.EmptyString, CoercionAction.AsNull);
        return mapper;
    }

    /** Parses text to JSONObject, JSONArray, String, Boolean, a number or null. */
    static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return fromTree(MAPPER.readTree(text));
        } catch (IOException e) {
            throw new JSONException("can not parse " + text, e);
        }
    }

    static <T> T bind(String text, Type type) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(text, MAPPER.getTypeFactory().constructType(type));
        } catch (IOException e) {
            throw new JSONException("can not bind " + text + " to " + type, e);
        } catch (IllegalArgumentException e) {
            throw new JSONException("can not bind " + text + " to " + type, e);
        }
    }

    static String write(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            throw new JSONException("can not write " + value.getClass().getName(), e);
        }
    }

    /** A bean, map or collection as JSONObject / JSONArray; plain values stay. */
    static Object toJSON(Object value) {
        if (value == null || value instanceof JSON || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Character) {
            return value;
        }
        return fromTree(MAPPER.valueToTree(value));
    }

    static Object fromTree(JsonNode node) {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return null;
        }
        if (node.isObject()) {
            JSONObject object = new JSONObject();
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> entry = it.next();
                object.put(entry.getKey(), fromTree(entry.getValue()));
            }
            return object;
        }
        if (node.isArray()) {
            JSONArray array = new JSONArray();
            for (JsonNode item : node) {
                array.add(fromTree(item));
            }
            return array;
        }
        if (node.isTextual()) {
            return node.textValue();
        }
        if (node.isBoolean()) {
            return node.booleanValue();
        }
        if (node.isIntegralNumber()) {
            BigInteger big = node.bigIntegerValue();
            if (big.bitLength() < 32) {
                return big.intValue();
            }
            return big.bitLength() < 64 ? (Object) big.longValue() : big;
        }
        if (node.isNumber()) {
            return node.decimalValue();
        }
        if (node.isBinary()) {
            try {
                return node.binaryValue();
            } catch (IOException e) {
                throw new JSONException("can not read binary", e);
            }
        }
        return node.asText();
    }

    // ---- casts as fastjson's typed getters make them

    static String castToString(Object value) {
        return value == null ? null : value.toString();
    }

    private static String number(Object value) {
        String text = value.toString().trim();
        if (text.isEmpty() || "null".equalsIgnoreCase(text)) {
            return null;
        }
        return text.indexOf(',') >= 0 ? text.replace(",", "") : text;
    }

    static Integer castToInt(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof String) {
            String text = number(value);
            if (text == null) {
                return null;
            }
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                try {
                    return new BigDecimal(text).intValue();
                } catch (NumberFormatException e2) {
                    throw new JSONException("can not cast to int, value : " + value, e2);
                }
            }
        }
        throw new JSONException("can not cast to int, value : " + value);
    }

    static Long castToLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof String) {
            String text = number(value);
            if (text == null) {
                return null;
            }
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                try {
                    return new BigDecimal(text).longValue();
                } catch (NumberFormatException e2) {
                    throw new JSONException("can not cast to long, value : " + value, e2);
                }
            }
        }
        throw new JSONException("can not cast to long, value : " + value);
    }

    static Double castToDouble(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1D : 0D;
        }
        if (value instanceof String) {
            String text = number(value);
            if (text == null) {
                return null;
            }
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to double, value : " + value, e);
            }
        }
        throw new JSONException("can not cast to double, value : " + value);
    }

    static Boolean castToBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.isEmpty() || "null".equalsIgnoreCase(text)) {
                return null;
            }
            if ("true".equalsIgnoreCase(text) || "1".equals(text) || "Y".equalsIgnoreCase(text) || "T".equalsIgnoreCase(text)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text) || "N".equalsIgnoreCase(text) || "F".equalsIgnoreCase(text)) {
                return Boolean.FALSE;
            }
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }

    @SuppressWarnings("unchecked")
    static JSONObject castToJSONObject(Object value) {
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        Object json = toJSON(value);
        if (json instanceof JSONObject) {
            return (JSONObject) json;
        }
        throw new JSONException("can not cast to JSONObject, value : " + value);
    }

    @SuppressWarnings("unchecked")
    static JSONArray castToJSONArray(Object value) {
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof java.util.List) {
            return new JSONArray((java.util.List<Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseArray((String) value);
        }
        Object json = toJSON(value);
        if (json instanceof JSONArray) {
            return (JSONArray) json;
        }
        throw new JSONException("can not cast to JSONArray, value : " + value);
    }

    /** Untyped targets (Object, JSONObject, JSONArray) get fastjson's own tree types. */
    private static final class UntypedDeserializer<T> extends JsonDeserializer<T> {
        @SuppressWarnings("unchecked")
        @Override
        public T deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            JsonNode node = ctxt.readTree(p);
            return (T) fromTree(node);
        }
    }

    /** A String target takes a scalar as its text and an object or array as its JSON text. */
    private static final class TextDeserializer extends JsonDeserializer<String> {
        @Override
        public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            JsonToken token = p.currentToken();
            if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
                JsonNode node = ctxt.readTree(p);
                return MAPPER.writeValueAsString(node);
            }
            if (token == JsonToken.VALUE_EMBEDDED_OBJECT) {
                Object embedded = p.getEmbeddedObject();
                return embedded == null ? null : embedded.toString();
            }
            return p.getText();
        }
    }

    /** A boolean target takes true/false, a number (1 is true) or a string as castToBoolean reads it. */
    private static final class BooleanDeserializer extends JsonDeserializer<Boolean> {
        private final boolean primitive;

        BooleanDeserializer(boolean primitive) {
            this.primitive = primitive;
        }

        @Override
        public Boolean deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            JsonToken token = p.currentToken();
            if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                return token == JsonToken.VALUE_TRUE;
            }
            if (token == JsonToken.VALUE_NUMBER_INT || token == JsonToken.VALUE_NUMBER_FLOAT) {
                return p.getNumberValue().intValue() == 1;
            }
            if (token == JsonToken.VALUE_STRING) {
                Boolean value;
                try {
                    value = castToBoolean(p.getText());
                } catch (JSONException e) {
                    return (Boolean) ctxt.handleWeirdStringValue(Boolean.class, p.getText(), e.getMessage());
                }
                return value == null ? getNullValue(ctxt) : value;
            }
            return (Boolean) ctxt.handleUnexpectedToken(Boolean.class, p);
        }

        @Override
        public Boolean getNullValue(DeserializationContext ctxt) {
            return primitive ? Boolean.FALSE : null;
        }
    }

    /** @JSONField(name = ...) names a property for reading and writing. */
    private static final class FieldNames extends JacksonAnnotationIntrospector {
        private PropertyName name(Annotated a) {
            JSONField field = _findAnnotation(a, JSONField.class);
            if (field != null && !field.name().isEmpty()) {
                return PropertyName.construct(field.name());
            }
            return null;
        }

        @Override
        public PropertyName findNameForSerialization(Annotated a) {
            PropertyName name = name(a);
            return name != null ? name : super.findNameForSerialization(a);
        }

        @Override
        public PropertyName findNameForDeserialization(Annotated a) {
            PropertyName name = name(a);
            return name != null ? name : super.findNameForDeserialization(a);
        }
    }
}
