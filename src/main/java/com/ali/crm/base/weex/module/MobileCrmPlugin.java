/*
 * Dispatches Weex JS calls by their "action" string to role, app version, language, vibration and
 * remote-request helpers from MobileCrmBridge, and answers each through its JSCallback with
 * CrmWXModule's success or fail helpers. A remote request goes out through a RemoteApiClient that
 * is created on first use, together with the main-looper Handler and the callback's hashCode as a
 * ticket. The callback, and the loading dialog when one is shown, are stored in two concurrent
 * maps under that same key. When the response message arrives, the handler removes both entries,
 * closes the dialog and turns the response into a JSON result or error for the callback.
 */
package com.ali.crm.base.weex.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.weex.apibridge.MobileCrmBridge;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MobileCrmPlugin extends MobileCrmBridge implements WxPluginInterface {
    /**
     * Key in the request args that names the remote command; sentRequest reads it and then strips
     * it, so only the other args are sent as parameters.
     */
    private static final String COMMAND = "operationType";
    /**
     * Pending JS callbacks keyed by the callback's hashCode, which also travels as msg.what. The
     * map is concurrent because sentRequest adds entries and the handler removes them.
     */
    private Map<Integer, JSCallback> mCallbackMap = new ConcurrentHashMap<>();
    private RemoteApiClient remoteApiClient;
    private ProgressDialog progressDialog;
    // Loading dialogs of requests in flight, keyed like mCallbackMap
    private Map<Integer, ProgressDialog> mDialogMap = new ConcurrentHashMap<>();
    // Delivers API responses back to the JS callback registered under msg.what
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The dialog is removed before the callback check, so it closes even when no callback
            // is pending for this key. For a request sent without loading, the removal yields
            // null, and that null is handed to UIHelper.closeProgress.
            UIHelper.closeProgress(mDialogMap.remove(msg.what));
            // remove rather than get, so a callback is invoked at most once per key and a later
            // message with the same what finds nothing.
            JSCallback requestBack = mCallbackMap.remove(msg.what);
            if (requestBack != null) {
                RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
                // MessageHelper.process decides success. On success, the parsed response body goes
                // under "message" with status "1". Otherwise the response status and memo are
                // wrapped as an error object.
                if (MessageHelper.process(msg, mContext)) {
                    Map<String,Object> response = new HashMap<>();
                    response.put("status","1");
                    Map<String,Object> result = new HashMap<>();
                    result.put("value",jsonToResult(resp,false));
                    response.put("message",jsonToResult(resp,false));
                    requestBack.invoke(response);
                } else {
                    CrmWXModule.wxFailCallBack(jsonToResult(resp,true).toJSONString(),requestBack);
                }
            }
            // Returning true marks the message as handled by this callback.
            return true;
        }
    });

    public MobileCrmPlugin(Context context) {
        super(context);
    }


    @Override
    public void doAction(JSONObject optionsObj, JSCallback callBack) {
        String action = optionsObj.getString("action");
        if (action != null) {
            JSONObject args = optionsObj.getJSONObject("args");
            if (args == null){
                CrmWXModule.wxFailCallBack("args can not be null!",callBack);
            }else {
                if (action.equals("setCurrentRole")) {
                    setCurrentRole(args.getJSONObject("userRole"));
                    Map<String,Object> result = new HashMap<>();
                    result.put("value","success");
                    CrmWXModule.wxSuccessCallBack(result,callBack);
                } else if (action.equals("getCurrentRole") || action.equals("getCurrentCRMUroObj")) {
                    Map<String,Object> result = new HashMap<>();
                    result.put("value",getCurrentRole());
                    // Besides the role, returns under "biz" the string saved in the "rnCache"
                    // store under the selected-bizline key.
                    result.put("biz",LocalAccessor.getInstance("rnCache").getSavedString("WBCurrentSelectedBizlineKey"));
                    CrmWXModule.wxSuccessCallBack(result,callBack);
                } else if (action.equals("getAppVersion")) {
                    Map<String,Object> result = new HashMap<>();
                    result.put("value",getAppVersion());
                    CrmWXModule.wxSuccessCallBack(result,callBack);
                } else if (action.equals("getLocalLanguage")) {
                    Map<String,Object> result = new HashMap<>();
                    result.put("language",getLocalLanguageByKey(args.getString("key")));
                    CrmWXModule.wxSuccessCallBack(result,callBack);
                } else if (action.equals("getCurrentLanguage")) {
                    Map<String,Object> result = new HashMap<>();
                    result.put("value",getCurrentLanguage());
                    CrmWXModule.wxSuccessCallBack(result,callBack);
                } else if (action.equals("requestWithLoading")) {
                    // The two request actions differ only in whether a loading dialog is shown.
                    // Their callbacks are answered later by mHandler, not here.
                    sentRequest(args, callBack,true);
                } else if(action.equals("request")) {
                    sentRequest(args, callBack,false);
                }else if(action.equals("vibrate")) {
                    vibrate(args.getLong("vibrateTime"));
                    Map<String,Object> result = new HashMap<>();
                    result.put("value","success");
                    CrmWXModule.wxSuccessCallBack(result,callBack);
                } else {
                    CrmWXModule.wxFailCallBack("no such action!",callBack);
                }
            }

        }else {
            CrmWXModule.wxFailCallBack("action can not be null!",callBack);
        }
    }

    /**
     * Copies each top-level key of the JSON object into a new HashMap without converting nested
     * values. A null object gives an empty map, and an exception while copying is printed and
     * leaves only the keys copied so far.
     */
    protected HashMap<String, Object> getParams(JSONObject param) {
        HashMap<String, Object> params = new HashMap<>();
        if (param != null) {
            try {
                Set<String> set = param.keySet();
                for (String key : set) {
                    params.put(key, param.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * The command is checked first, so a blank one fails without showing a dialog. The dialog and
     * callback are then registered under callback.hashCode() before the send, and COMMAND is
     * removed so it does not reach rnSendRequest as a parameter.
     */
    public void sentRequest(JSONObject body, JSCallback callback, boolean hasloading) {
        try {
            HashMap<String, Object> params = getParams(body);
            String command = (String) params.get(COMMAND);
            if (StringUtil.isBlank(command)) {
                CrmWXModule.wxFailCallBack("operationType is empty!",callback);
                Logger.e("wxRequest", "wxRequest sentRequest COMMAND(operateCode) is null");
                return;
            }
            if (hasloading) {
                progressDialog = UIHelper.showSimpleProDialog4ApiHelper(mContext,remoteApiClient);
                if (progressDialog != null) {
                    mDialogMap.put(callback.hashCode(), progressDialog);
                }
            }
            if (remoteApiClient == null) {
                remoteApiClient = new RemoteApiClient(mContext);
            }
            // This one value keys mDialogMap and mCallbackMap and is passed as the message's what,
            // which ties the response back to this callback.
            int ctxHashCode = callback.hashCode();
            mCallbackMap.put(ctxHashCode, callback);
            params.remove(COMMAND);
            remoteApiClient.rnSendRequest(command, mHandler, ctxHashCode,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With isError the result is {"error":{"code":status,"localizedString":memo}}; otherwise
     * resp.obj's string form is parsed as JSON, and a null obj gives an empty object. For example,
     * status 500 with memo "timeout" becomes {"error":{"code":500,"localizedString":"timeout"}}.
     */
    private JSONObject jsonToResult(RemoteApiResponse resp,boolean isError) {
        JSONObject object = new JSONObject();
        if(isError){
            JSONObject errObj = new JSONObject();
            errObj.put("code",resp.status);
            errObj.put("localizedString",resp.memo);
            object.put("error",errObj);
        }else {
            if(resp.obj != null){
                object = (JSONObject) JSONObject.parse(resp.obj.toString());
            }else {
                object = new JSONObject();
            }
        }

        return object;
    }
}
