// Stand-in for the Weex SDK, which no registry serves: the input component, an
// EditText that sends "input" events to the page.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;

import java.util.HashMap;
import java.util.Map;

public class WXInput extends WXComponent<EditText> {
    public WXInput(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected EditText initComponentHostView(Context context) {
        EditText text = new EditText(context);
        text.setSingleLine(true);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getDomObject().getEvents().contains("input")) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("value", s.toString());
                    fireEvent("input", params);
                }
            }
        });
        return text;
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        if (getHostView() != null && value != null) {
            getHostView().setText(value);
        }
    }

    @WXComponentProp(name = "autofocus")
    public void setAutofocus(boolean autofocus) {
        if (getHostView() != null && autofocus) {
            getHostView().setFocusable(true);
            getHostView().setFocusableInTouchMode(true);
            getHostView().requestFocus();
        }
    }

    @JSMethod
    public void focus() {
        EditText host = getHostView();
        if (host != null && !host.hasFocus()) {
            if (getParent() != null) {
                getParent().ignoreFocus();
            }
            host.requestFocus();
        }
    }
}
