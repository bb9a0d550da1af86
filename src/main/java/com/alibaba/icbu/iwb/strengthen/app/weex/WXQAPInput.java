/*
 * Extends the Weex input so pages can listen for keydown, keyup and scangunscanned events and can
 * set preventEnterKey and windowSoftInputMode. Each key event type is stored under its name in
 * mKeyListeners. A single composite OnKeyListener installed on the EditText runs every stored
 * listener. Scanner keys go through a ScanGunKeyEventHelper that emits the assembled code as one
 * event. windowSoftInputMode only changes how autofocus and focus() request focus, so it must be
 * set before those calls to take effect.
 */
package com.alibaba.icbu.iwb.strengthen.app.weex;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXInput;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * modified property setter, add: preventEnterKey
 * <p>
 * In <code>preventEnterKey</code>,set the Virtual Keyboard return key is disabled.
 *
 */

@Component(lazyload = true)
public class WXQAPInput extends WXInput {

    /**
     * Only "stateAlwaysHidden" is compared; any other value, or null, leaves focus handling to
     * WXInput.
     */
    private String windowSoftInputMode;
    /**
     * Created by the first addOnKeyListener call that has a host view; the same call installs the
     * composite listener.
     */
    private ConcurrentHashMap<String, View.OnKeyListener> mKeyListeners;

    /**
     * Built on the first "scangunscanned" registration and reused by later ones.
     */
    private ScanGunKeyEventHelper mScanGunKeyEventHelper;

    public WXQAPInput(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    /**
     * Add different kinds of events. According to the type of event to add
     * different event listener.
     */
    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        TextView mHost = getHostView();
        if (mHost == null || TextUtils.isEmpty(type)) {
            return;
        }
        if ("keydown".equals(type)) {
            addOnKeyListener("keydown", new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event != null) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            Map<String, Object> ret = new HashMap<>(1);
                            ret.put("keycode", keyCode);
                            fireEvent("keydown", ret);
                        }
                    }
                    // Returning false leaves the key to the EditText, and because the composite
                    // ANDs results, it also keeps the composite from consuming the key.
                    return false;
                }
            });
        } else if ("keyup".equals(type)) {
            addOnKeyListener("keyup", new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            Map<String, Object> ret = new HashMap<>(1);
                            ret.put("keycode", keyCode);
                            fireEvent("keyup", ret);
                        }
                    }
                    return false;
                }
            });
        } else if ("scangunscanned".equals(type)) {
            if (mScanGunKeyEventHelper == null) {
                mScanGunKeyEventHelper = new ScanGunKeyEventHelper(new ScanGunKeyEventHelper.OnScanSuccessListener() {
                    @Override
                    public void onScanSuccess(String result) {
                        Map<String, Object> ret = new HashMap<>(1);
                        ret.put("value", result);
                        fireEvent("scangunscanned", ret);
                    }
                });
            }
            // Keys from an external scanner device are fed to the helper and reported as handled;
            // all other keys return false.
            addOnKeyListener("scangunscanned", new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean isReturn = false;
                    if (ScanGunKeyEventHelper.isScanGunEvent(event)) {
                        if (event != null) {
                            mScanGunKeyEventHelper.analysisKeyEvent(event);
                        }
                        isReturn = true;
                    }
                    return isReturn;
                }
            });

        }
    }

    /**
     * Add different types of event listeners
     */
    protected void addOnKeyListener(final String listenerName, final View.OnKeyListener onKeyListener) {
        TextView mHost = getHostView();
        // Calls with no host view or a null listener do nothing, and no map is created.
        if (mHost != null && onKeyListener != null) {
            if (mKeyListeners == null) {
                mKeyListeners = new ConcurrentHashMap<>();
                mHost.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Starts from true and ANDs each result with the non-short-circuit &=, so
                        // every listener runs and the key is consumed only if all of them return
                        // true; with keydown (false) and scangunscanned (true) registered, the
                        // result is false.
                        boolean returnValue = true;
                        for (View.OnKeyListener keyListener : mKeyListeners.values()) {
                            returnValue &= keyListener.onKey(v, keyCode, event);
                        }
                        return returnValue;
                    }
                });
            }
            // A name already present keeps its first listener, so repeated addEvent calls for one
            // type do not stack duplicates.
            if (mKeyListeners.get(listenerName) == null) {
                mKeyListeners.put(listenerName, onKeyListener);
            }

        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        boolean result = true;
        if ("preventEnterKey".equalsIgnoreCase(key)) {
            // A value that can't be read as a boolean counts as true, which turns Enter blocking
            // on.
            boolean enterKey = WXUtils.getBoolean(param, true);
            setPreventEnterKey(enterKey);
        } else if ("windowSoftInputMode".equalsIgnoreCase(key)) {
            // Only stored here; setAutofocus and focus() read it later.
            windowSoftInputMode = WXUtils.getString(param, null);
        } else {
            result = super.setProperty(key, param);
        }
        return result;
    }

    /**
     * Control the behavior of virtual keyboard click enter key
     */
    protected void setPreventEnterKey(final boolean isPreventEnterKey) {
        if (getHostView() != null) {
            // Each call replaces the editor action listener; when blocking is on, returning true
            // marks the Done action and the Enter key as handled here.
            getHostView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (isPreventEnterKey && (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @WXComponentProp(name = "autofocus")
    @Override
    public void setAutofocus(boolean autofocus) {
        // With stateAlwaysHidden and autofocus true, focus is requested directly on the EditText
        // instead of through WXInput; every other case, including autofocus false, uses the base
        // setter.
        if (TextUtils.equals(windowSoftInputMode, "stateAlwaysHidden") && autofocus) {
            if (getHostView() != null) {
                EditText mEditText = getHostView();
                if (autofocus) {
                    mEditText.setFocusable(true);
                    mEditText.requestFocus();
                    mEditText.setFocusableInTouchMode(true);
                }
            }
        } else {
            super.setAutofocus(autofocus);
        }
    }

    @JSMethod
    @Override
    public void focus() {
        if (!TextUtils.equals(windowSoftInputMode, "stateAlwaysHidden")) {
            super.focus();
        } else {
            EditText mEditText = getHostView();
            if (mEditText != null && !mEditText.hasFocus()) {
                // The parent is told to ignore focus before the EditText requests it; nothing
                // happens when the field already has focus.
                if (getParent() != null) {
                    getParent().ignoreFocus();
                }
                mEditText.requestFocus();
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
            }
        }
    }
}
