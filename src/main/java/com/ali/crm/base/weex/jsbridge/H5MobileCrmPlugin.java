/*
 * Handles JavaScript calls from a WindVane web view. It dispatches on the "action" string to role,
 * version, language, vibration and remote-request operations, and replies through CrmJsBridge
 * callbacks. Request actions copy the args into a parameter map and pull out "operationType" as
 * the command. The rest goes to RemoteApiClient together with mHandler and the callback's hash
 * code. That hash code is the key shared by mCallbackMap and mDialogMap, and it comes back as
 * Message.what on the main thread. There the handler closes any loading dialog, removes the stored
 * callback and answers the page with the parsed response body or an error object.
 */
package com.ali.crm.base.weex.jsbridge;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.weex.apibridge.MobileCrmBridge;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class H5MobileCrmPlugin extends MobileCrmBridge implements H5PluginInterface {

    /**
     * Key in the request args that names the remote operation; it is removed before the remaining
     * args are sent as parameters.
     */
    private static final String COMMAND = "operationType";
    /**
     * Created on the first request and reused for every later one.
     */
    private RemoteApiClient remoteApiClient;
    /**
     * Pending callbacks keyed by WVCallBackContext.hashCode(); the same int is sent as the request
     * id and returned as Message.what, and the entry is removed when that message is handled.
     */
    private Map<Integer, WVCallBackContext> mCallbackMap = new ConcurrentHashMap<Integer, WVCallBackContext>();
    /**
     * Holds only the most recently shown dialog; dialogs are matched to their requests through
     * mDialogMap.
     */
    private ProgressDialog progressDialog;
    // Loading dialogs of requests in flight, keyed like mCallbackMap
    private Map<Integer, ProgressDialog> mDialogMap = new ConcurrentHashMap<Integer, ProgressDialog>();

    public H5MobileCrmPlugin(Context context) {
        super(context);
    }
    @Override
    public void doAction(JSONObject optionsObj, WVCallBackContext callback) {
        String action = optionsObj.getString("action");
        if(action!=null) {
            JSONObject args = optionsObj.getJSONObject("args");
            if(args==null){
                CrmJsBridge.failCallBack("args can not be null!",callback);
                return;
            }

            if(action.equals("setCurrentRole")){
                setCurrentRole(args.getJSONObject("userRole"));
                //返回结果给js
                Map<String,Object> objectMap = new HashMap<String, Object>();
                objectMap.put("value", "success");
                CrmJsBridge.successCallBack(objectMap,callback);
            }else if(action.equals("getCurrentRole") || action.equals("getCurrentCRMUroObj")){
                //返回结果给js
                Map<String,Object> objectMap = new HashMap<String, Object>();
                objectMap.put("value", getCurrentRole());
                objectMap.put("biz",LocalAccessor.getInstance("rnCache").getSavedString("WBCurrentSelectedBizlineKey"));
                CrmJsBridge.successCallBack(objectMap,callback);
            }else if(action.equals("getAppVersion")){
                //返回结果给js
                Map<String,Object> objectMap = new HashMap<String, Object>();
                objectMap.put("value", getAppVersion());
                CrmJsBridge.successCallBack(objectMap,callback);
            }else if(action.equals("getLocalLanguage")){
                //返回结果给js
                Map<String,Object> objectMap = new HashMap<String, Object>();
                objectMap.put("language", getLocalLanguageByKey(args.getString("key")));
                CrmJsBridge.successCallBack(objectMap,callback);
            }else if(action.equals("getCurrentLanguage")){
                //返回结果给js
                Map<String,Object> objectMap = new HashMap<String, Object>();
                objectMap.put("value", getCurrentLanguage());
                CrmJsBridge.successCallBack(objectMap,callback);
            }else if(action.equals("requestWithLoading")){
                sentRequest(args,callback,true);
            }else if(action.equals("request")){
                sentRequest(args,callback,false);
            }else if (action.equals("vibrate")){
                vibrate(args.getLong("vibrateTime"));
                //返回结果给js
                Map<String,Object> objectMap = new HashMap<String, Object>();
                objectMap.put("value", "success");
                CrmJsBridge.successCallBack(objectMap,callback);
            }else{
                CrmJsBridge.failCallBack("no such action!",callback);
            }
        }else{
            CrmJsBridge.failCallBack("action can not be null!",callback);
        }
    }


    /**
     * Shallow copy of the top-level entries into a HashMap; nested JSON values go in as they are,
     * and a null param gives an empty map.
     */
    protected HashMap<String, Object> getParams(JSONObject param) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (param != null) {
            try {
                Set<String> set = param.keySet();
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, param.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }


    /**
     * A blank or missing operationType fails the callback and nothing is sent. With hasloading the
     * dialog is registered under the callback's hash code before the request goes out, so the
     * handler can find and close it. Example: for callback hash 12345 both maps get key 12345, the
     * params minus operationType go out with id 12345, and the reply with what=12345 clears both
     * entries. Exceptions are only printed, and no callback is sent from here.
     */
    public  void sentRequest(JSONObject body, WVCallBackContext callback, boolean hasloading) {
        try {
            HashMap<String, Object> params = getParams(body);
            String command = (String)params.get(COMMAND);
            if (StringUtil.isBlank(command)) {
                CrmJsBridge.failCallBack("operationType is empty!",callback);
                Logger.e("wxRequest", "wxRequest sentRequest COMMAND(operateCode) is null");
            } else {
                if (hasloading) {
                    progressDialog=UIHelper.showSimpleProDialog4ApiHelper(mContext, remoteApiClient);
                    mDialogMap.put(callback.hashCode(), progressDialog);
                }
                if(remoteApiClient == null) {
                    remoteApiClient = new RemoteApiClient(mContext);
                }
                int ctxHashCode = callback.hashCode();
                mCallbackMap.put(ctxHashCode,callback);
                // Removed from the copy so the command name is not also sent as a request
                // parameter.
                params.remove(COMMAND);
                remoteApiClient.rnSendRequest(command, mHandler, ctxHashCode, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so dialog closing and callback delivery run on the UI thread.
     * msg.what carries the request id from sentRequest, and msg.obj is cast to RemoteApiResponse.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs before the outcome is checked, so the dialog is dismissed on both success and
            // failure; for requests sent without loading the removal yields null.
            UIHelper.closeProgress(mDialogMap.remove(msg.what));
            int msgWhat = msg.what;
            WVCallBackContext requestBack = mCallbackMap.remove(msgWhat);
            RemoteApiResponse resp = (RemoteApiResponse)msg.obj;
            // MessageHelper.process decides success. On success the page gets
            // {"status":"1","message":<parsed body>}; otherwise it gets the error object built
            // from the response status and memo.
            if(MessageHelper.process(msg, mContext)){
                JSONObject response = new JSONObject();
                response.put("status","1");
                Map<String,Object> result =  new HashMap<String, Object>();
                result.put("value", jsonToResult(resp,false));
                response.put("message", jsonToResult(resp, false));
                requestBack.success(response.toString());
            } else{
                CrmJsBridge.failCallBack(jsonToResult(resp, true).toJSONString(),requestBack);
            }
            return true;
        }
    });

    /**
     * With isError the result is {"error":{"code":status,"localizedString":memo}}. Otherwise
     * resp.obj is turned into a string and parsed again as JSON, and a null obj gives an empty
     * object.
     */
    private JSONObject jsonToResult(RemoteApiResponse resp, boolean isError){
        JSONObject object = new JSONObject();
        if (isError) {
            JSONObject errObj = new JSONObject();
            errObj.put("code", resp.status);
            errObj.put("localizedString", resp.memo);
            object.put("error", errObj);
        } else {
            if (resp.obj != null) {
                object = (JSONObject) JSONObject.parse(resp.obj.toString());
            } else {
                object = new JSONObject();
            }
        }
        return object;
    }

}
