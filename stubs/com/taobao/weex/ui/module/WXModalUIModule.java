// Stand-in for the Weex SDK, which no registry serves: the modal module: a toast,
// and alert, confirm and prompt dialogs that answer the page's callback with the button pressed
// ({"result": button, "data": text} for prompt).
package com.taobao.weex.ui.module;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXModalUIModule extends WXModule implements Destroyable {
    private static final String OK = "OK";
    private static final String CANCEL = "Cancel";

    private AlertDialog activeDialog;

    @JSMethod(uiThread = true)
    public void toast(JSONObject param) {
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        String message = param == null ? null : param.getString("message");
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        Integer duration = param.getInteger("duration");
        Toast.makeText(context, message, duration != null && duration > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @JSMethod(uiThread = true)
    public void alert(JSONObject param, final JSCallback callback) {
        String ok = label(param, "okTitle", OK);
        show(builder(param).setPositiveButton(ok, answer(callback, ok, null)));
    }

    @JSMethod(uiThread = true)
    public void confirm(JSONObject param, final JSCallback callback) {
        String ok = label(param, "okTitle", OK);
        String cancel = label(param, "cancelTitle", CANCEL);
        show(builder(param).setPositiveButton(ok, answer(callback, ok, null))
                .setNegativeButton(cancel, answer(callback, cancel, null)));
    }

    @JSMethod(uiThread = true)
    public void prompt(JSONObject param, final JSCallback callback) {
        EditText input = new EditText(mWXSDKInstance.getContext());
        if (param != null && param.getString("default") != null) {
            input.setText(param.getString("default"));
        }
        String ok = label(param, "okTitle", OK);
        String cancel = label(param, "cancelTitle", CANCEL);
        show(builder(param).setView(input).setPositiveButton(ok, answer(callback, ok, input))
                .setNegativeButton(cancel, answer(callback, cancel, input)));
    }

    @Override
    public void destroy() {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        activeDialog = null;
    }

    private AlertDialog.Builder builder(JSONObject param) {
        return new AlertDialog.Builder(mWXSDKInstance.getContext())
                .setMessage(param == null ? "" : String.valueOf(param.getString("message")))
                .setCancelable(false);
    }

    private void show(AlertDialog.Builder builder) {
        activeDialog = builder.create();
        activeDialog.show();
    }

    private static String label(JSONObject param, String key, String df) {
        String value = param == null ? null : param.getString(key);
        return value == null || value.length() == 0 ? df : value;
    }

    private static DialogInterface.OnClickListener answer(final JSCallback callback, final String button, final EditText input) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback == null) {
                    return;
                }
                if (input == null) {
                    callback.invoke(button);
                } else {
                    Map<String, Object> result = new HashMap<String, Object>();
                    result.put("result", button);
                    result.put("data", input.getText().toString());
                    callback.invoke(result);
                }
            }
        };
    }
}
