// Stand-in for the Weex SDK, which no registry serves: the engine's set-up and
// its tables of modules, components, DOM objects and JS services by name. No JS framework runs in
// this stand-in: a page's calls reach modules through WXBridgeManager.callModuleMethod.
package com.taobao.weex;

import android.app.Application;
import android.content.Context;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXDomRegistry;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new ConcurrentHashMap<String, Class<? extends WXModule>>();
    private static final Map<String, Class<? extends WXComponent>> components = new ConcurrentHashMap<String, Class<? extends WXComponent>>();
    private static final Map<String, String> services = new ConcurrentHashMap<String, String>();
    private static volatile boolean initialized;

    public static synchronized void initialize(Application application, InitConfig config) {
        if (application != null) {
            WXEnvironment.sApplication = application;
        }
        if (config != null) {
            WXSDKManager.getInstance().setInitConfig(config);
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void addCustomOptions(String key, String value) {
        WXEnvironment.addCustomOptions(key, value);
    }

    public static IWXHttpAdapter getIWXHttpAdapter() {
        return WXSDKManager.getInstance().getIWXHttpAdapter();
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        check(name, moduleClass);
        modules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        check(type, componentClass);
        components.put(type, componentClass);
        return true;
    }

    /** The last argument is accepted for the callers' sake; components are kept alike. */
    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass, boolean appendTree) throws WXException {
        return registerComponent(type, componentClass);
    }

    public static boolean registerDomObject(String type, Class<? extends WXDomObject> domClass) throws WXException {
        return WXDomRegistry.registerDomObject(type, domClass);
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return name == null ? null : modules.get(name);
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return type == null ? null : components.get(type);
    }

    /** Keeps a JS service's code by name; the page scripts that would use it do not run here. */
    public static boolean registerService(String name, String serviceScript, Map<String, Object> options) {
        if (name == null || name.length() == 0 || serviceScript == null || serviceScript.length() == 0) {
            return false;
        }
        services.put(name, serviceScript);
        return true;
    }

    public static boolean unRegisterService(String name) {
        return name != null && services.remove(name) != null;
    }

    /** Restarts the JS framework; there is none to restart in this stand-in. */
    public static void reload() {
    }

    public static void reload(Context context, boolean remoteDebug) {
        WXEnvironment.sRemoteDebugMode = remoteDebug;
    }

    public static void reload(Context context, String framework, boolean remoteDebug) {
        WXEnvironment.sRemoteDebugMode = remoteDebug;
    }

    private static void check(String name, Class<?> type) throws WXException {
        if (name == null || name.length() == 0 || type == null) {
            throw new WXException("cannot register " + type + " as '" + name + "'");
        }
    }
}
