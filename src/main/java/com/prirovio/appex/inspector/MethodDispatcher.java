package com.prirovio.appex.inspector;

import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;
import com.prirovio.appex.inspector.protocol.ChromeDevtoolsMethod;
import com.prirovio.appex.jsonrpc.JsonRpcException;
import com.prirovio.appex.jsonrpc.JsonRpcPeer;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the domain method for "Domain.method" and calls it; the answer is the method's result as
 * JSON ({} for none).
 */
class MethodDispatcher {
    private final Map<String, Method> mMethods = new HashMap<>();
    private final Map<String, ChromeDevtoolsDomain> mDomains = new HashMap<>();

    MethodDispatcher(Iterable<ChromeDevtoolsDomain> domains) {
        for (ChromeDevtoolsDomain domain : domains) {
            String name = domain.getClass().getSimpleName();
            for (Method method : domain.getClass().getMethods()) {
                if (method.isAnnotationPresent(ChromeDevtoolsMethod.class)) {
                    mMethods.put(name + "." + method.getName(), method);
                    mDomains.put(name + "." + method.getName(), domain);
                }
            }
        }
    }

    JSONObject dispatch(JsonRpcPeer peer, String methodName, JSONObject params) throws JsonRpcException {
        Method method = mMethods.get(methodName);
        if (method == null) {
            throw new JsonRpcException(JsonRpcException.METHOD_NOT_FOUND, "Not implemented: " + methodName);
        }
        try {
            Object result = method.invoke(mDomains.get(methodName), peer, params != null ? params : new JSONObject());
            if (result == null) {
                return new JSONObject();
            }
            Object json = peer.getObjectMapper().convertValue(result);
            return json instanceof JSONObject ? (JSONObject) json : new JSONObject();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof JsonRpcException) {
                throw (JsonRpcException) cause;
            }
            throw new JsonRpcException(JsonRpcException.INTERNAL_ERROR, String.valueOf(cause));
        } catch (Exception e) {
            throw new JsonRpcException(JsonRpcException.INTERNAL_ERROR, e.toString());
        }
    }
}
