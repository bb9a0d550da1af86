// Stand-in for the Weex SDK, which no registry serves: the bridge between a page
// and the modules. No page script runs here, so a run or a test plays the page:
//  - callModuleMethod(instanceId, module, method, args) is a page's call of a module method (one
//    marked @JSMethod or @WXModuleAnno). A JSCallback argument may be given as a JSCallback object
//    or as a callback id (a String); the method runs on the main thread when it asks for it.
//  - registerJSCallback binds a callback id to the page's function that callback(...) reaches;
//    addGlobalEventListener and addEventListener receive the events that native code sends to the
//    page (WXSDKInstance.fireGlobalEventCallback, WXSDKManager.fireEvent, WXComponent.fireEvent).
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXBridgeManager {
    private static final WXBridgeManager instance = new WXBridgeManager();

    /** The page's functions, keyed by instance id and a name (see key()). */
    private final Map<String, JSCallback> pageFunctions = new ConcurrentHashMap<String, JSCallback>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static WXBridgeManager getInstance() {
        return instance;
    }

    /**
     * Calls a module method for the page of instanceId and returns what it returns (null when it
     * is posted to the main thread, when there is no such instance, module or method, or when it
     * fails; a failure is also reported to the instance's render listener as WX_ERR_INVOKE_NATIVE).
     */
    public Object callModuleMethod(final String instanceId, String moduleName, String methodName, JSONArray args) {
        WXSDKInstance sdkInstance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        if (sdkInstance == null || sdkInstance.isDestroy()) {
            WXLogUtils.w("callModuleMethod: no instance " + instanceId);
            return null;
        }
        final WXModule module = sdkInstance.getModule(moduleName);
        if (module == null) {
            WXLogUtils.w("callModuleMethod: no module " + moduleName);
            return null;
        }
        List<Object> argList = args == null ? Collections.<Object>emptyList() : args;
        final Method method = findMethod(module.getClass(), methodName, argList.size());
        if (method == null) {
            WXLogUtils.w("callModuleMethod: module " + moduleName + " has no method " + methodName);
            return null;
        }
        Class<?>[] types = method.getParameterTypes();
        final Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = convert(i < argList.size() ? argList.get(i) : null, types[i], instanceId);
        }
        final WXSDKInstance target = sdkInstance;
        if (runsOnUiThread(method) && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invoke(target, module, method, values);
                }
            });
            return null;
        }
        return invoke(target, module, method, values);
    }

    public void callback(String instanceId, String callbackId, Object data) {
        callback(instanceId, callbackId, data, false);
    }

    /** Hands data to the page's function bound to callbackId; without keepAlive it is used up. */
    public void callback(String instanceId, String callbackId, Object data, boolean keepAlive) {
        if (callbackId == null) {
            return;
        }
        String key = key(instanceId, callbackId);
        JSCallback function = keepAlive ? pageFunctions.get(key) : pageFunctions.remove(key);
        if (function == null) {
            WXLogUtils.d("callback " + callbackId + " of " + instanceId + " has no page function: " + data);
            return;
        }
        if (keepAlive) {
            function.invokeAndKeepAlive(data);
        } else {
            function.invoke(data);
        }
    }

    /** The page's part: binds a callback id that the page passes to a module to its function. */
    public void registerJSCallback(String instanceId, String callbackId, JSCallback pageFunction) {
        pageFunctions.put(key(instanceId, callbackId), pageFunction);
    }

    /** The page's part: listens for a global event sent to the page of instanceId. */
    public void addGlobalEventListener(String instanceId, String event, JSCallback pageFunction) {
        pageFunctions.put(key(instanceId, "globalEvent:" + event), pageFunction);
    }

    /** The page's part: listens for an event of type on the element ref of the page. */
    public void addEventListener(String instanceId, String ref, String type, JSCallback pageFunction) {
        pageFunctions.put(key(instanceId, "event:" + ref + ":" + type), pageFunction);
    }

    public void fireGlobalEvent(String instanceId, String event, Map<String, Object> params) {
        deliver(key(instanceId, "globalEvent:" + event), params);
    }

    public void fireEventOnPage(String instanceId, String ref, String type, Map<String, Object> params) {
        deliver(key(instanceId, "event:" + ref + ":" + type), params);
    }

    /** Forgets the page functions of a destroyed instance. */
    public void destroyInstance(String instanceId) {
        String prefix = instanceId + "\u0000";
        for (String key : new ArrayList<String>(pageFunctions.keySet())) {
            if (key.startsWith(prefix)) {
                pageFunctions.remove(key);
            }
        }
    }

    private void deliver(String key, Map<String, Object> params) {
        JSCallback function = pageFunctions.get(key);
        if (function != null) {
            function.invokeAndKeepAlive(params);
        }
    }

    private static String key(String instanceId, String name) {
        return instanceId + "\u0000" + name;
    }

    private static Object invoke(WXSDKInstance sdkInstance, WXModule module, Method method, Object[] values) {
        try {
            return method.invoke(module, values);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause() == null ? e : e.getCause();
            WXLogUtils.e("module method " + method.getName() + " failed", cause);
            sdkInstance.reportException(WXErrorCode.WX_ERR_INVOKE_NATIVE.getErrorCode(), String.valueOf(cause));
            return null;
        } catch (IllegalAccessException e) {
            WXLogUtils.e("module method " + method.getName() + " failed", e);
            sdkInstance.reportException(WXErrorCode.WX_ERR_INVOKE_NATIVE.getErrorCode(), String.valueOf(e));
            return null;
        }
    }

    /**
     * The page-callable method of that name, taking argCount arguments if there is one, else the
     * first taking more (the rest are passed null); the most derived class wins.
     */
    private static Method findMethod(Class<?> type, String name, int argCount) {
        Method more = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name) || !Modifier.isPublic(m.getModifiers()) || !callable(m)) {
                    continue;
                }
                int count = m.getParameterTypes().length;
                if (count == argCount) {
                    return m;
                }
                if (count > argCount && more == null) {
                    more = m;
                }
            }
        }
        return more;
    }

    private static boolean callable(Method m) {
        if (m.getAnnotation(JSMethod.class) != null) {
            return true;
        }
        WXModuleAnno anno = m.getAnnotation(WXModuleAnno.class);
        return anno != null && anno.moduleMethod();
    }

    private static boolean runsOnUiThread(Method m) {
        JSMethod js = m.getAnnotation(JSMethod.class);
        if (js != null) {
            return js.uiThread();
        }
        WXModuleAnno anno = m.getAnnotation(WXModuleAnno.class);
        return anno != null && anno.runOnUIThread();
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object arg, Class<?> type, String instanceId) {
        if (JSCallback.class.isAssignableFrom(type)) {
            if (arg == null || arg instanceof JSCallback) {
                return arg;
            }
            return new SimpleJSCallback(instanceId, arg.toString());
        }
        if (arg == null) {
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == long.class) return 0L;
            if (type == float.class) return 0f;
            if (type == double.class) return 0d;
            return null;
        }
        if (type == String.class) {
            return arg instanceof String ? arg : (arg instanceof Map || arg instanceof List) ? JSON.toJSONString(arg) : String.valueOf(arg);
        }
        if (type == int.class || type == Integer.class) return number(arg).intValue();
        if (type == long.class || type == Long.class) return number(arg).longValue();
        if (type == float.class || type == Float.class) return number(arg).floatValue();
        if (type == double.class || type == Double.class) return number(arg).doubleValue();
        if (type == boolean.class || type == Boolean.class) {
            return arg instanceof Boolean ? arg : Boolean.valueOf(String.valueOf(arg));
        }
        if (type.isInstance(arg)) {
            return arg;
        }
        if (type == JSONObject.class) {
            return arg instanceof Map ? new JSONObject((Map<String, Object>) arg) : JSON.parseObject(String.valueOf(arg));
        }
        if (type == JSONArray.class) {
            return arg instanceof List ? new JSONArray((List<Object>) arg) : JSON.parseArray(String.valueOf(arg));
        }
        if (type == Map.class) {
            return JSON.parseObject(String.valueOf(arg));
        }
        if (type == List.class) {
            return JSON.parseArray(String.valueOf(arg));
        }
        return JSON.parseObject(arg instanceof String ? (String) arg : JSON.toJSONString(arg), type);
    }

    private static Number number(Object arg) {
        if (arg instanceof Number) {
            return (Number) arg;
        }
        if (arg instanceof Boolean) {
            return ((Boolean) arg) ? 1 : 0;
        }
        String s = String.valueOf(arg).trim();
        return s.contains(".") ? (Number) Double.valueOf(s) : (Number) Long.valueOf(s);
    }
}
