/*
 * Copies text to and reads text from the system clipboard for pages. The callback methods run on
 * the UI thread. The Sync variants run on the calling thread and return the result map directly.
 * Writes go through copyToClipboard, which picks the clipboard API by SDK level, and reads use the
 * android.text.ClipboardManager view of the service.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.ClipboardManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

public class IWBClipBoardAPi extends ApiPlugin {

    @IWBPluginAnno(runOnUIThread = true)
    public void setString(String params, CallbackContext callbackContext) {
        String text = JSONObject.parseObject(params).getString("text");
        // A missing "text" key sends no reply at all, neither success nor failure.
        if (text != null) {
            copyToClipboard(mContext, text);
            BridgeResult result = new BridgeResult();
            callbackContext.success(result);
        }
    }

    @IWBPluginAnno(runOnUIThread = true)
    public void getString(String params, CallbackContext callbackContext) {
        JSON.parseObject(params);
        ClipboardManager clipboardManager = ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE));
        // When the clipboard holds no text, the call fails with QAP_FAILURE and no message.
        if (clipboardManager.hasText()) {
            BridgeResult result = new BridgeResult();
            result.setData(clipboardManager.getText().toString());
            callbackContext.success(result);
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            callbackContext.fail(result);
        }
    }

    @IWBPluginAnno(runOnUIThread = false)
    public Object setStringSync(String params) {
        String txt = JSONObject.parseObject(params).getString("text");
        try {
            // These methods run off the UI thread, so a thread without a Looper gets one prepared
            // before the clipboard service is touched. An error here is only printed.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (txt != null) {
            copyToClipboard(mContext, txt);
        }

        // The empty result map is returned even when "text" is missing, so the caller receives the
        // same return value whether or not anything was copied.
        return new BridgeResult().getResult();
    }


    @IWBPluginAnno(runOnUIThread = false)
    public Object getStringSync(String params) {
        JSON.parseObject(params);
        try {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClipboardManager clipboardManager = ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE));
        if (clipboardManager.hasText()) {
            BridgeResult result = new BridgeResult();
            result.setData(clipboardManager.getText().toString());
            return result.getResult();
        } else {
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            return result.getResult();
        }
    }

    private void copyToClipboard(Context context, CharSequence text) {
        Object clip = context.getSystemService(Context.CLIPBOARD_SERVICE);
        // From API 11, a plain-text ClipData labelled "Text" is set. Older levels fall back to the
        // android.text.ClipboardManager setter.
        if (Build.VERSION.SDK_INT >= 11) {
            ((android.content.ClipboardManager) clip).setPrimaryClip(ClipData.newPlainText("Text", text));
        } else {
            ((ClipboardManager) clip).setText(text);
        }
    }
}
