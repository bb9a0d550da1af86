// Stand-in for the Weex SDK, which no registry serves: the base of a component,
// an element of a page shown by an Android view (the host view). createView makes the host view
// with initComponentHostView and applies the element's attributes (each through setProperty, which
// calls the setter marked @WXComponentProp with the attribute's name), style and events. Events go
// to the page through fireEvent. The component is told the life of the page's activity.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.taobao.weex.IWXActivityStateListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public abstract class WXComponent<T extends View> implements IWXActivityStateListener {
    private final WXSDKInstance mInstance;
    private final WXDomObject mDomObject;
    private final WXVContainer mParent;
    protected T mHost;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        this(instance, dom, parent, false);
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        this(instance, dom, parent, isLazy);
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        mInstance = instance;
        mDomObject = dom == null ? new WXDomObject() : dom;
        mParent = parent;
        if (instance != null) {
            instance.registerActivityStateListener(this);
        }
    }

    protected abstract T initComponentHostView(Context context);

    /** Called once the host view is made. */
    protected void onHostViewInitialized(T host) {
    }

    /** Makes the host view (once) and applies the element's attributes, style and events. */
    public T createView() {
        if (mHost == null) {
            mHost = initComponentHostView(getContext());
            onHostViewInitialized(mHost);
            for (Map.Entry<String, Object> attr : mDomObject.getAttrs().entrySet()) {
                setProperty(attr.getKey(), attr.getValue());
            }
            updateStyle(this);
            for (String type : new ArrayList<String>(mDomObject.getEvents())) {
                addEvent(type);
            }
        }
        return mHost;
    }

    public T getHostView() {
        return mHost;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public WXDomObject getDomObject() {
        return mDomObject;
    }

    public String getRef() {
        return mDomObject.getRef();
    }

    public WXVContainer getParent() {
        return mParent;
    }

    /**
     * Sets one attribute through the setter marked @WXComponentProp(name = key); returns false when
     * the component has none.
     */
    protected boolean setProperty(String key, Object param) {
        if (key == null) {
            return false;
        }
        for (Method m : getClass().getMethods()) {
            WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
            if (prop == null || !key.equals(prop.name()) || m.getParameterTypes().length != 1) {
                continue;
            }
            try {
                m.invoke(this, value(param, m.getParameterTypes()[0]));
            } catch (IllegalAccessException e) {
                WXLogUtils.e("set " + key, e);
            } catch (InvocationTargetException e) {
                WXLogUtils.e("set " + key, e.getCause());
            }
            return true;
        }
        return false;
    }

    private static Object value(Object param, Class<?> type) {
        if (type == String.class) return WXUtils.getString(param, null);
        if (type == boolean.class) return WXUtils.getBoolean(param, false);
        if (type == Boolean.class) return WXUtils.getBoolean(param, null);
        if (type == float.class) return WXUtils.getFloat(param, 0f);
        if (type == int.class) return WXUtils.getFloat(param, 0f).intValue();
        return param;
    }

    /** Applies the style of the given component (this one, when it is made). */
    public void updateStyle(WXComponent component) {
        Object color = component.getDomObject().getStyles().get("backgroundColor");
        if (color != null) {
            setBackgroundColor(color.toString());
        }
    }

    public void setBackgroundColor(String color) {
        if (mHost == null || color == null || color.length() == 0) {
            return;
        }
        try {
            mHost.setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            WXLogUtils.w("bad color " + color, e);
        }
    }

    /** The page listens for events of this type on the element. */
    public void addEvent(String type) {
        if (type != null) {
            mDomObject.getEvents().add(type);
        }
    }

    public void removeEvent(String type) {
        mDomObject.getEvents().remove(type);
        removeEventFromView(type);
    }

    protected void removeEventFromView(String type) {
    }

    /** Sends an event of the element with params to the page. */
    public void fireEvent(String type, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireEvent(getRef(), type, params);
        }
    }

    public void destroy() {
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public boolean onActivityBack() {
        return false;
    }
}
