package com.prirovio.appex.inspector.protocol.module;

import com.prirovio.appex.console.RuntimeRepl;
import com.prirovio.appex.console.RuntimeReplFactory;
import com.prirovio.appex.inspector.helper.ObjectIdMapper;
import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;
import com.prirovio.appex.inspector.protocol.ChromeDevtoolsMethod;
import com.prirovio.appex.json.annotation.JsonProperty;
import com.prirovio.appex.json.annotation.JsonValue;
import com.prirovio.appex.jsonrpc.JsonRpcException;
import com.prirovio.appex.jsonrpc.JsonRpcPeer;
import com.prirovio.appex.jsonrpc.JsonRpcResult;

import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The Runtime domain: what is typed in the console is evaluated by the REPL (AppEx's commands);
 * results that are objects keep an id, so the console can open them (getProperties).
 */
public class Runtime implements ChromeDevtoolsDomain {
    private final RuntimeReplFactory mReplFactory;
    private final ObjectIdMapper mObjects = new ObjectIdMapper();
    private RuntimeRepl mRepl;

    public Runtime(RuntimeReplFactory replFactory) {
        mReplFactory = replFactory;
    }

    @ChromeDevtoolsMethod
    public void enable(JsonRpcPeer peer, JSONObject params) throws Exception {
        // the console takes input once it knows an execution context
        JSONObject context = new JSONObject();
        context.put("id", 1);
        context.put("origin", "");
        context.put("name", "AppEx");
        JSONObject event = new JSONObject();
        event.put("context", context);
        peer.sendNotification("Runtime.executionContextCreated", event);
    }

    @ChromeDevtoolsMethod
    public EvaluateResponse evaluate(JsonRpcPeer peer, JSONObject params) {
        EvaluateResponse response = new EvaluateResponse();
        try {
            response.result = toRemoteObject(repl().evaluate(params.optString("expression")));
            response.wasThrown = false;
        } catch (Throwable t) {
            RemoteObject error = new RemoteObject();
            error.type = ObjectType.STRING;
            error.value = t.getMessage() != null ? t.getMessage() : t.toString();
            error.description = t.toString();
            response.result = error;
            response.wasThrown = true;
        }
        return response;
    }

    @ChromeDevtoolsMethod
    public GetPropertiesResponse getProperties(JsonRpcPeer peer, JSONObject params) throws JsonRpcException {
        Object object;
        try {
            object = mObjects.getObjectForId(Integer.parseInt(params.optString("objectId")));
        } catch (NumberFormatException e) {
            object = null;
        }
        if (object == null) {
            throw new JsonRpcException(JsonRpcException.INVALID_PARAMS, "No object " + params.optString("objectId"));
        }
        GetPropertiesResponse response = new GetPropertiesResponse();
        response.result = new ArrayList<>();
        if (object instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                response.result.add(property(String.valueOf(entry.getKey()), entry.getValue()));
            }
        } else if (object instanceof Collection) {
            int index = 0;
            for (Object item : (Collection<?>) object) {
                response.result.add(property(String.valueOf(index++), item));
            }
        } else if (object.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(object); i++) {
                response.result.add(property(String.valueOf(i), Array.get(object, i)));
            }
        } else {
            for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    try {
                        field.setAccessible(true);
                        response.result.add(property(field.getName(), field.get(object)));
                    } catch (Exception e) {
                        response.result.add(property(field.getName(), e.toString()));
                    }
                }
            }
        }
        return response;
    }

    private synchronized RuntimeRepl repl() {
        if (mRepl == null) {
            mRepl = mReplFactory.newInstance();
        }
        return mRepl;
    }

    private PropertyDescriptor property(String name, Object value) {
        PropertyDescriptor property = new PropertyDescriptor();
        property.name = name;
        property.value = toRemoteObject(value);
        return property;
    }

    private RemoteObject toRemoteObject(Object value) {
        RemoteObject remote = new RemoteObject();
        if (value == null) {
            remote.type = ObjectType.OBJECT;
            remote.subtype = ObjectSubType.NULL;
            remote.value = JSONObject.NULL;
        } else if (value instanceof String || value instanceof Character) {
            remote.type = ObjectType.STRING;
            remote.value = String.valueOf(value);
        } else if (value instanceof Number) {
            remote.type = ObjectType.NUMBER;
            remote.value = value;
        } else if (value instanceof Boolean) {
            remote.type = ObjectType.BOOLEAN;
            remote.value = value;
        } else {
            remote.type = ObjectType.OBJECT;
            remote.className = value.getClass().getName();
            if (value instanceof Collection || value.getClass().isArray()) {
                remote.subtype = ObjectSubType.ARRAY;
                int size = value instanceof Collection ? ((Collection<?>) value).size() : Array.getLength(value);
                remote.description = value.getClass().getSimpleName() + "[" + size + "]";
            } else if (value instanceof Map) {
                remote.subtype = ObjectSubType.MAP;
                remote.description = "Map(" + ((Map<?, ?>) value).size() + ")";
            } else {
                remote.description = String.valueOf(value);
            }
            remote.objectId = String.valueOf(mObjects.putObject(value));
        }
        return remote;
    }

    public static class EvaluateResponse implements JsonRpcResult {
        @JsonProperty(required = true)
        public RemoteObject result;

        @JsonProperty
        public Boolean wasThrown;
    }

    public static class GetPropertiesResponse implements JsonRpcResult {
        @JsonProperty(required = true)
        public List<PropertyDescriptor> result;
    }

    public static class PropertyDescriptor {
        @JsonProperty(required = true)
        public String name;

        @JsonProperty(required = true)
        public RemoteObject value;

        @JsonProperty(required = true)
        public final boolean isOwn = true;

        @JsonProperty(required = true)
        public final boolean enumerable = true;
    }

    public static class RemoteObject {
        @JsonProperty(required = true)
        public ObjectType type;

        @JsonProperty
        public ObjectSubType subtype;

        @JsonProperty
        public Object value;

        @JsonProperty
        public String className;

        @JsonProperty
        public String description;

        @JsonProperty
        public String objectId;
    }

    public enum ObjectType {
        OBJECT("object"),
        STRING("string"),
        NUMBER("number"),
        BOOLEAN("boolean");

        private final String mProtocolValue;

        ObjectType(String protocolValue) {
            mProtocolValue = protocolValue;
        }

        @JsonValue
        public String getProtocolValue() {
            return mProtocolValue;
        }
    }

    public enum ObjectSubType {
        ARRAY("array"),
        NULL("null"),
        MAP("map");

        private final String mProtocolValue;

        ObjectSubType(String protocolValue) {
            mProtocolValue = protocolValue;
        }

        @JsonValue
        public String getProtocolValue() {
            return mProtocolValue;
        }
    }
}
