/*
 * Exposes a bridge plugin whose annotated methods each take a JSON string and a callback context
 * and reply with a BridgeResult. caller looks up a class registered under an event name in a
 * static registry, creates an instance for each request and turns its QNApiResult into success or
 * fail. print hands typed data to QAPPrintManager, and toast, the two loading pairs and showDialog
 * drive UI elements. Both loading pairs share the progressDialog field, so a hide dismisses
 * whatever dialog the last show created, and onDestroy dismisses it if it is still showing.
 * showLoading can defer its work on a main-looper handler, and hideLoading removes that pending
 * work before dismissing.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.bridge.api.print.QAPPrintManager;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.qui.QUI;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoProgressDialog;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;

public class QNApi extends ApiPlugin{

    public static final String APINAME = "QianNiu";

    private static final String TAG = "QNApi";

    /**
     * Implemented by classes passed to registerApi; caller builds one per request through its
     * no-argument constructor and passes the "biz" object re-serialized as JSON text.
     */
    public interface QNApiInterface {
        QNApiResult execute(Context context, String param);
    }
    /**
     * Static, so one registry is shared by every plugin instance; keys are event names and values
     * are processor classes.
     */
    private static HashMap<String, Class> apiMap = new HashMap<>();
    private CoAlertDialog mAlertDialog;
    protected ProgressDialog progressDialog;

    /**
     * 默认接口
     *
     * @param params，事件和请求json参数合二为一: event为已注册的接口名，biz为请求参数
     * @param callbackContext
     */

    @IWBPluginAnno(runOnUIThread = false)
    public void caller(String params, CallbackContext callbackContext) {
        // params must carry a string "event" naming a registered processor and an object "biz"
        // holding that processor's arguments.
        JSONObject jsonObject = JSONObject.parseObject(params);
        String api = jsonObject.getString("event");
        JSONObject biz = jsonObject.getJSONObject("biz");
        String json = biz.toJSONString();
        Class clz = apiMap.get(api);
        try {
            QNApiInterface processor = (QNApiInterface) clz.newInstance();
            QNApiResult result = processor.execute(mContext, json);
            // Only the two known codes produce a reply, and both send an empty BridgeResult, so no
            // data from the processor reaches the caller; any other value sends no reply.
            if (result.result == result.QNApi_SUCCESS) {
                BridgeResult bridgeResult = new BridgeResult();
                callbackContext.success(bridgeResult);
            } else if (result.result == result.QNApi_FAILED) {
                BridgeResult bridgeResult = new BridgeResult();
                callbackContext.fail(bridgeResult);
            }
        } catch (InstantiationException e) {
            IWBLogUtils.d(TAG, "caller: " + e);
        } catch (IllegalAccessException e) {
            IWBLogUtils.d(TAG, "caller: " + e);
        }
    }

    /**
     * A later call with the same name replaces the earlier class, and unregisterApi drops the
     * entry.
     */
    public static void registerApi(String apiName, Class className) {
        if (apiMap != null) {
            apiMap.put(apiName, className);
        }
    }

    public static void unregisterApi(String apiName) {
        if (apiMap != null) {
            apiMap.remove(apiName);
        }
    }


    @IWBPluginAnno(runOnUIThread = true)
    public void print(String params, CallbackContext callbackContext) {
        QAPPrintManager qapPrintManager = new QAPPrintManager(mContext);
        // "type" selects the print path, "dataType" is passed through, and the first element of
        // the "data" array is the payload.
        JSONObject object = (JSONObject) JSONObject.parse(params);
        String type = object.getString("type");
        String dataType = object.getString("dataType");
        JSONArray data = object.getJSONArray("data");
        try {
            if (TextUtils.equals(type, "html")) {
                qapPrintManager.printHtml(dataType, data.getString(0), callbackContext);
            } else if (TextUtils.equals(type, "image")) {
                // Image and pdf printing also pass the page's plugin id; pdf takes the payload
                // before dataType, which is the reverse of the other two calls.
                qapPrintManager.printImage(mPageContext.getPluginId(), dataType, data.getString(0), callbackContext);
            } else if (TextUtils.equals(type, "pdf")) {
                qapPrintManager.printPDF(mPageContext.getPluginId(), data.getString(0), dataType, callbackContext);
            } else {
                if (callbackContext != null) {
                    BridgeResult result = new BridgeResult();
                    result.setErrorMsg("unknown file type");
                    result.setErrorCode("QAP_FAILURE");
                    callbackContext.fail(result);
                }
            }
        } catch (Exception e) {
            // Any exception thrown while dispatching is reported as a fail with QAP_FAILURE and
            // the exception message.
            if (callbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setErrorMsg(e.getMessage());
                result.setErrorCode("QAP_FAILURE");
                callbackContext.fail(result);
            }
        }
    }

    /**
     * Kept across calls so a new toast request updates the one Toast object rather than creating
     * another.
     */
    private Toast toast;


    @IWBPluginAnno(runOnUIThread = true)
    public void toast(String params, CallbackContext callbackContext) {
        String message = "";
        int duration = 0;
        // A parse error is logged and leaves message empty, so the check below returns without
        // answering the callback.
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsObj = JSONObject.parseObject(params);
                message = jsObj.getString("text");
                duration = jsObj.getIntValue("duration");
            } catch (Exception e) {
                WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
            }
        }

        if (TextUtils.isEmpty(message)) {
            WXLogUtils.e("[WXModalUIModule] toast param parse is null ");
            return;
        }
        // A requested duration above 3 maps to LENGTH_LONG, otherwise LENGTH_SHORT; for example 4
        // gives long, while 3 or a missing value (read as 0) gives short.
        if (duration > 3) {
            duration = Toast.LENGTH_LONG;
        } else {
            duration = Toast.LENGTH_SHORT;
        }
        if (toast == null) {
            toast = Toast.makeText(mContext, message, duration);
        } else {
            toast.setDuration(duration);
            toast.setText(message);
        }
        // Gravity is set on every call, so a reused toast is also shown centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        callbackContext.success(new BridgeResult());
    }


    /**
     * Always answers with success and puts errorCode and errorMessage in the data; errorCode 3
     * means a dialog was already showing or creating one threw.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void showloading(String params, CallbackContext callbackContext) {
        int errorCode = 0;
        String errorMsg = "";
        JSONObject param = JSONObject.parseObject(params);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                errorCode = 3;
            } else {
                String text = param.getString("text");
                // Replaces the shared field, so hideloading or hideLoading dismisses this dialog.
                progressDialog = new CoProgressDialog(this.mContext);
                progressDialog.setMessage(text);
                progressDialog.show();
            }
        } catch (Exception e) {
            errorCode = 3;
            errorMsg = e.getMessage();
            IWBLogUtils.e(TAG, e.getMessage(), e);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errorCode", errorCode);
        jsonObject.put("errorMessage", errorMsg);
        BridgeResult result = new BridgeResult();
        result.setData(jsonObject);
        callbackContext.success(result);
    }

    /**
     * errorCode 3 is returned when no dialog is showing or dismissing throws; the reply is still a
     * success with that code in its data.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void hideloading(String params, CallbackContext callbackContext) {
        int errorCode = 0;
        String errorMsg = "";
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            } else {
                errorCode = 3;
            }
        } catch (Exception e) {
            errorCode = 3;
            errorMsg = e.getMessage();
            IWBLogUtils.e(TAG, e.getMessage(), e);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errorCode", errorCode);
        jsonObject.put("errorMessage", errorMsg);
        BridgeResult result = new BridgeResult();
        result.setData(jsonObject);
        callbackContext.success(result);
    }


    /**
     * 显示Loading弹窗
     *
     * @param params          {"text":"数据加载中,请稍等...","smooth":""}
     * @param callbackContext
     */
    protected Handler hanlder = new Handler(Looper.getMainLooper());
    /**
     * With "smooth" true the dialog appears after 500 ms, and a hideLoading within that time
     * removes the pending runnable so nothing is shown.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void showLoading(String params, final CallbackContext callbackContext) {
        String text = "";
        boolean smooth = false;
        if (!TextUtils.isEmpty(params)) {
            JSONObject paramsObj = JSONObject.parseObject(params);
            text = paramsObj.getString("text");
            smooth = paramsObj.getBooleanValue("smooth");
        }

        // Copied into a final local so the anonymous runnable can read it.
        final String finalText = text;
        // Kept in a field so hideLoading can remove this runnable from the handler queue before it
        // runs.
        loadingRunnable = new Runnable() {
            @Override
            public void run() {
                BridgeResult result = new BridgeResult();
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    try {
                        if (!activity.isFinishing()) {
                            // When a dialog is already showing, its text is updated in place: the
                            // text view is hidden for empty text, and width is fixed at 120dp when
                            // the text is shorter than 6 bytes, else it wraps its content.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                View view = progressDialog.findViewById(R.id.progress_id);//获取到当前的view
                                AppCompatTextView tv = (AppCompatTextView) view.findViewById(R.id.text_view);
                                if (TextUtils.isEmpty(finalText)) {
                                    tv.setVisibility(View.GONE);
                                } else {
                                    tv.setVisibility(View.VISIBLE);
                                }
                                ViewGroup.LayoutParams lp = view.getLayoutParams();//获取布局参数进行修改
                                // Length is measured in bytes of the platform default charset
                                // (UTF-8 on Android), so "OK" (2 bytes) gets 120dp while two CJK
                                // characters (6 bytes) get wrap content.
                                if (!TextUtils.isEmpty(finalText) && finalText.getBytes().length < 6) {
                                    lp.width = QUI.dp2px(IWB.getApplication(), 120);
                                } else {
                                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                }
                                view.setLayoutParams(lp);
                                tv.setText(finalText);
                            } else {
                                progressDialog = new CoProgressDialog(activity);
                                if (finalText != null) {
                                    progressDialog.setMessage(finalText);
                                }
                                progressDialog.show();
                            }
                        } else {
                            // A finishing activity cannot host a dialog, so the request is
                            // reported as failed.
                            result.setErrorCode("QAP_FAILURE");
                        }
                    } catch (Exception e) {
                        result.setErrorCode("QAP_FAILURE");
                        result.setErrorMsg(e.getMessage());
                    }
                } else {
                    result.setErrorCode("QAP_FAILURE");
                }
                if (result.isSuccess()) {
                    callbackContext.success(result);
                } else {
                    callbackContext.fail(result);
                }
            }
        };
        if (smooth) {
            hanlder.postDelayed(loadingRunnable, 500);
        } else {
            // Without smoothing the runnable runs straight away on the calling thread.
            loadingRunnable.run();
        }
    }

    /**
     * Holds the runnable from the latest showLoading call; each call overwrites it.
     */
    private Runnable loadingRunnable;

    /**
     * 隐藏Loading弹窗
     *
     * @param params
     * @param callbackContext
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void hideLoading(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        if (loadingRunnable != null) {
            // Removes a delayed show that has not yet run, so a quick hide after a smooth show
            // cancels it.
            hanlder.removeCallbacks(loadingRunnable);
        }
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            try {
                // Fails with QAP_FAILURE unless the activity is not finishing and a dialog is
                // showing; the field keeps the dismissed dialog, and a later show creates a new
                // one because isShowing is then false.
                if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                } else {
                    result.setErrorCode("QAP_FAILURE");
                }
            } catch (Exception e) {
                result.setErrorCode("QAP_FAILURE");
                result.setErrorMsg(e.getMessage());
            }
        } else {
            result.setErrorCode("QAP_FAILURE");
        }

        if (result.isSuccess()) {
            callbackContext.success(result);
        } else {
            callbackContext.fail(result);
        }
    }



    /**
     * Each call replaces mAlertDialog, so a timer dismisses whatever dialog is current when it
     * fires; after showDialog("a", 2000) and showDialog("b", 5000) one second later, the first
     * timer hides "b" at 2000 ms.
     */
    public void showDialog(String text, long delay) {
        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(mContext);
        builder.setMessage(text);
        mAlertDialog = builder.create();
        if (QNApi.this != null) {
            mAlertDialog.show();
        }
        hanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        }, delay);
    }

    /**
     * Exceptions from dismissing are swallowed so the delayed callback never throws on the main
     * thread.
     */
    public void hideDialog() {
        try {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * result starts as QNApi_FAILED, so a processor must set QNApi_SUCCESS explicitly; as a
     * non-static inner class, creating one needs an enclosing QNApi instance.
     */
    public class QNApiResult {
        public static final int QNApi_SUCCESS = 1;
        public static final int QNApi_FAILED = 0;
        public int result = QNApi_FAILED;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after dismissing makes the next show create a fresh dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
