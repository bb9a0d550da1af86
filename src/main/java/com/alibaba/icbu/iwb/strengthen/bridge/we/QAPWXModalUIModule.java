/*
 * Shows Weex toast, alert, confirm and prompt requests as native Android UI, reading each
 * request's options from a JSON object and falling back to defaults when keys are missing or
 * parsing fails. Toasts reuse one Toast instance and swap in a freshly styled TextView on every
 * call. The three dialogs need an Activity context, are built with CoAlertDialog, and report the
 * tapped button's title back through the JS callback. Confirm and prompt dialogs are recorded in
 * activeDialog through tracking, and destroy dismisses the one still showing when the module is
 * torn down.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.strengthen.R;
import com.taobao.qui.QUI;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.module.WXModalUIModule;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述 : QAPWXModalUIModule</p>
 */
public class QAPWXModalUIModule  extends WXModalUIModule{
    // Keep a reference to the active (non-toast) dialog.
    private Dialog activeDialog;
    /**
     * Created lazily on the first toast call and reused afterwards, so later calls change only its
     * duration, view and gravity.
     */
    private Toast toast;

    @Override
    @JSMethod(uiThread = true)
    public  void toast(JSONObject message) {
        // Defaults stay in place if the JSON is null or parsing throws; an empty msg then stops
        // the toast below.
        String msg = "";
        int duration = 0;
        if (message !=null ){
            try {
                msg = message.getString("message");
                if(message.containsKey("duration")){
                    // Read only when the key exists, so a request without duration keeps 0 and
                    // becomes a short toast.
                    duration = message.getInteger("duration");
                }
            }catch (Exception e){
                WXLogUtils.e("[WXModalUIModule] alert param parse error ",e);
            }

        }
        // Covers a null message object, a missing message key and a parse failure before msg was
        // set; nothing is shown in these cases.
        if(TextUtils.isEmpty(msg)){
            WXLogUtils.e("[WXModalUIModule] toast param parse is null ");
            return;
        }

        if(mWXSDKInstance.getContext() == null){
            WXLogUtils.e("[WXModalUIModule] context is null ");
            return;
        }
        // Requested values above 3 give LENGTH_LONG and anything else gives LENGTH_SHORT, for
        // example 4 becomes long while 3 or 0 stay short.
        duration = duration > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // makeText runs only once; on reuse just the duration is updated, and the text comes from
        // the view set below.
        if(toast == null) {
            toast = Toast.makeText(mWXSDKInstance.getContext(), msg, duration);
        }else{
            toast.setDuration(duration);
        }
        // A new view is built on every call and replaces the toast's view, so the message shown is
        // always this call's msg rather than the text given to makeText.
        TextView text = new TextView(mWXSDKInstance.getContext());;
        text.setTextColor(Color.WHITE);
        // 16dp padding converted to pixels for the current screen density.
        int pad = QUI.dp2px(mWXSDKInstance.getContext(), 16);
        text.setPadding(pad,pad,pad,pad);
        text.setTextSize(14);
        text.setBackgroundResource(R.drawable.custom_toast_text_bg);
        text.setText(msg);
        toast.setView(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    @Override
    @JSMethod(uiThread = true)
    public void alert(JSONObject jsObj, final JSCallback callback) {
        // Without an Activity context the request is only logged and the callback never fires.
        if(mWXSDKInstance.getContext() instanceof Activity){
            String msg = "";
            String okTitle = "OK";
            if (jsObj !=null ){
                try {
                    msg = jsObj.getString("message");
                    // A missing okTitle key yields null here; the isEmpty check below turns it
                    // back into "OK".
                    okTitle = jsObj.getString("okTitle");
                }catch (Exception e){
                    WXLogUtils.e("[WXModalUIModule] alert param parse error ",e);
                }

            }

            // Normalises a null message so setMessage always gets a string.
            if (TextUtils.isEmpty(msg)){
                msg = "";
            }

            final CoAlertDialog.Builder builder = new CoAlertDialog.Builder(mWXSDKInstance.getContext());
            builder.setMessage(msg);
            if (TextUtils.isEmpty(okTitle)){
                okTitle = "OK";
            }
            final String okTitleFinal = okTitle;
            // The callback receives the button title string, for example "OK" when no okTitle was
            // sent.
            builder.setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.invoke(okTitleFinal);
                    }
                }
            });

            final CoAlertDialog alertDialog = builder.create();
            // Touching outside does not close the dialog, so the positive button is the path that
            // reports back; this dialog is not passed to tracking.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }else{
            WXLogUtils.e("[WXModalUIModule] when call alert mWXSDKInstance.getContext() must instanceof Activity");
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void confirm(JSONObject jsObj, final JSCallback callback) {
        // Same Activity precondition as alert: a non-Activity context only logs and the callback
        // never fires.
        if(mWXSDKInstance.getContext() instanceof Activity){
            String msg = "";
            String okTitle = "OK";
            String cancelTitle = "Cancel";
            if (jsObj !=null ){
                try {
                    msg = jsObj.getString("message");
                    okTitle = jsObj.getString("okTitle");
                    cancelTitle = jsObj.getString("cancelTitle");
                }catch (Exception e){
                    WXLogUtils.e("[WXModalUIModule] confirm param parse error ",e);
                }

            }
            if (TextUtils.isEmpty(msg)){
                msg = "";
            }
            CoAlertDialog.Builder builder = new CoAlertDialog.Builder (mWXSDKInstance.getContext());
            builder.setMessage(msg);
            // Missing or empty titles fall back to "OK" and "Cancel", so both buttons always have
            // a label and a non-empty callback value.
            okTitle = TextUtils.isEmpty(okTitle) ? "OK" : okTitle;
            cancelTitle = TextUtils.isEmpty(cancelTitle) ? "Cancel" : cancelTitle;

            final String okResult = okTitle;
            // Each button invokes the callback with its own title, so JS tells which was tapped by
            // comparing against the titles it sent.
            builder.setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.invoke(okResult);
                    }
                }
            });
            final String cancelTitleFinal = cancelTitle;
            builder.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.invoke(cancelTitleFinal);
                    }
                }
            });

            final CoAlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            // Registers the dialog so destroy can dismiss it if it is still showing.
            tracking(alertDialog);
        }else{
            WXLogUtils.e("[WXModalUIModule] when call confirm mWXSDKInstance.getContext() must instanceof Activity");
        }

    }

    @Override
    @JSMethod(uiThread = true)
    public void prompt(JSONObject jsObj,final JSCallback callback) {
        if(mWXSDKInstance.getContext() instanceof Activity){
            String msg = "";
            String okTitle = "OK";
            String cancelTitle = "Cancel";
            String defaultText = "";
            if (jsObj !=null ){
                try {
                    msg = jsObj.getString("message");
                    okTitle = jsObj.getString("okTitle");
                    cancelTitle = jsObj.getString("cancelTitle");
                    defaultText = jsObj.getString("default");
                }catch (Exception e){
                    WXLogUtils.e("[WXModalUIModule] confirm param parse error ",e);
                }

            }
            if (TextUtils.isEmpty(msg)){
                msg = "";
            }
            CoAlertDialog.Builder builder = new CoAlertDialog.Builder (mWXSDKInstance.getContext());
            builder.setMessage(msg);

            // The input field is built in code and prefilled with the "default" option, or left
            // empty when that option is absent.
            final EditText editText = new EditText(mWXSDKInstance.getContext());
            editText.setHint(R.string.please_input);
            editText.setBackgroundResource(R.drawable.bg_propmt_edit_selector);
            editText.setText(defaultText);
            editText.setTextSize(14);
            editText.setTextColor(Color.parseColor("#60646e"));
            int pad = (int) QUI.dp2px(mWXSDKInstance.getContext(), 8);
            editText.setPadding(pad, pad, pad, pad);
            editText.setHintTextColor(Color.parseColor("#999999"));
            // Inserts the field with 20dp left and right padding and no top or bottom padding.
            builder.setView(editText,
                    (int)QUI.dp2px(mWXSDKInstance.getContext(), 20),0,
                    (int)QUI.dp2px(mWXSDKInstance.getContext(), 20),0
            );


            okTitle = TextUtils.isEmpty(okTitle) ? "OK" : okTitle;
            cancelTitle = TextUtils.isEmpty(cancelTitle) ? "Cancel" : cancelTitle;

            final String okResult = okTitle;
            final String cancelTitleFinal = cancelTitle;
            builder.setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        // Both buttons send a map with "result" set to the tapped title and "data"
                        // set to the field's current text, so the input is also returned on
                        // cancel.
                        Map<String, Object> result = new HashMap<>();
                        result.put("result", okResult);
                        result.put("data", editText.getText().toString());
                        callback.invoke(result);
                    }
                }
            }).setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("result", cancelTitleFinal);
                        result.put("data", editText.getText().toString());
                        callback.invoke(result);
                    }
                }
            });
            final CoAlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            tracking(alertDialog);
        }else{
            WXLogUtils.e("when call prompt mWXSDKInstance.getContext() must instanceof Activity");
        }
    }

    /**
     * Only the most recent confirm or prompt dialog is held; a newer call overwrites the
     * reference, and the dismiss listener clears it so destroy skips dialogs already closed.
     */
    private void tracking(Dialog dlg){
        activeDialog = dlg;
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activeDialog = null;
            }
        });
    }

    @Override
    public void destroy(){
        // Dismissing here also fires the listener from tracking, which resets activeDialog to
        // null.
        if(activeDialog != null && activeDialog.isShowing()){
            WXLogUtils.w("Dismiss the active dialog");
            activeDialog.dismiss();
        }
    }

}
