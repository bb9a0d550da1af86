/*
 * Shows another Weex page as a child instance inside a transparent AlertDialog sized by the
 * caller. show parses the size, tears down any previous child and dialog, and starts an
 * asynchronous render with this module as render listener. onViewCreated then builds the dialog
 * around the view, and onRenderSuccess shows and sizes it, so these must arrive in that order.
 * hide and onCancel report through notify and destroy the child, while render errors go to fail. A
 * hide issued where no dialog exists is relayed to the parent instance.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.strengthen.R;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class QAPDialogModule extends WXModule implements DialogInterface.OnCancelListener, IWXRenderListener {
    private AlertDialog alertDialog;
    private QAPWXSDKInstance mChildInstance;
    /**
     * Dialog size in pixels, computed in show and applied to the window in onRenderSuccess.
     */
    private float height;
    private float width;
    private JSCallback fail;
    private JSCallback notify;
    private boolean cancelOnTouch;

    private static Pattern p = Pattern.compile("[^0-9]");

    public static final String NAME = "qapfullscreendialog";

    @JSMethod
    public void show(String url, JSONObject options, JSCallback success, JSCallback fail, JSCallback notify) {
        this.notify = notify;
        this.fail = fail;

        String widthVal =  options.getString("width");
        String heightVal = options.getString("height");

        // A value containing rem is cut at the first rem and scaled to pixels below. Any other
        // value is used as pixels, and a missing or unparseable one becomes 0.
        boolean widthRem = widthVal != null && widthVal.contains("rem");
        boolean heightRem = heightVal != null && heightVal.contains("rem");
        if (widthRem) {
            widthVal = widthVal.substring(0, widthVal.indexOf("rem"));
        }
        if (heightRem) {
            heightVal = heightVal.substring(0, heightVal.indexOf("rem"));
        }
        width = WXUtils.getFloat(widthVal, 0f);
        height = WXUtils.getFloat(heightVal, 0f);

        DisplayMetrics dm = mWXSDKInstance.getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        //把rem转成px，目前采用750rem宽度,将屏幕宽度执行750等分
        float fac = (float) screenWidth / 750f;
        // Example: 375rem on a 1080px-wide screen gives fac 1.44 and a width of 540px; values of 0
        // or less stay unscaled.
        if (widthRem && width > 0) {
            width = width * fac;
        }
        if (heightRem && height > 0) {
            height = height * fac;
        }

        options.getBooleanValue("showMask");
        cancelOnTouch = options.getBooleanValue("cancelOnTouch");
        JSONObject initData = options.getJSONObject("data");

        // A second show replaces the first: the old child is destroyed and the old dialog
        // dismissed before the new ones are made.
        if (mChildInstance != null) {
            mChildInstance.destroy();
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        // The module's instance must be a QAPWXSDKInstance, or this cast throws.
        QAPWXSDKInstance sdkInstance = (QAPWXSDKInstance) mWXSDKInstance;
        mChildInstance = sdkInstance.createChildInstance(url);
        mChildInstance.registerRenderListener(this);

        // The child render receives the SDK's custom options plus QAPAppVersion, which is NonApp
        // when the page record has no app.
        Map<String, Object> services = new HashMap<>();
        Map<String, String> customServices = QAPSDKManager.getInstance().getCustomOptions();
        services.putAll(customServices);
        QAPApp app = mChildInstance.getPageRecord().getQAPApp();
        services.put("QAPAppVersion", app != null ? app.getVersionName() : "NonApp");
        mChildInstance.renderByUrl(
                "default",
                url,
                services,
                initData != null ? initData.toJSONString() : null,
                WXRenderStrategy.APPEND_ASYNC
        );


    }

    @JSMethod
    public void hide(JSONObject params) {
        // No dialog here means this module belongs to the child page, so the call is relayed with
        // params to the parent instance's qapfullscreendialog module; with no parent id it is
        // dropped.
        if (alertDialog == null) {
            QAPWXSDKInstance sdkInstance = (QAPWXSDKInstance) mWXSDKInstance;
            if (!TextUtils.isEmpty(sdkInstance.getParentInstance())) {
                JSONArray args = new JSONArray();
                args.add(params);
                WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(sdkInstance.getParentInstance(), NAME, "hide", args);
            }
        } else {
            if(notify != null) {
                notify.invoke(params);
            }
            
            alertDialog.dismiss();
            if (mChildInstance != null) {
                mChildInstance.destroy();
                mChildInstance = null;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling, possible only when cancelOnTouch was true, reports an empty object through
        // notify.
        if (notify != null) {
            notify.invoke(new JSONObject());
        }
        if (mChildInstance != null) {
            mChildInstance.destroy();
            mChildInstance = null;
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // cancelOnTouch from the latest show decides whether the dialog can be cancelled;
        // cancelling goes to onCancel.
        alertDialog = new AlertDialog.Builder(mWXSDKInstance.getContext(), R.style.transparent).setView(view)
                .setCancelable(cancelOnTouch).setOnCancelListener(this)
                .create();
    }

    @Override
    public void onRenderSuccess(final WXSDKInstance instance, int width, int height) {
        alertDialog.show();

        // 移除AlertDialog自带的Padding
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // 取消自带的padding之后，width的宽度需要类型转换一下
        alertDialog.getWindow().setLayout((int)this.width, (int)this.height);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String errMsg) {
        // fail receives the error code and message as the BridgeResult's result object.
        BridgeResult result = new BridgeResult();
        result.setErrorCode(errCode);
        result.setErrorMsg(errMsg);
        if (fail != null) {
            fail.invoke(result.getResult());
        }
    }

}
