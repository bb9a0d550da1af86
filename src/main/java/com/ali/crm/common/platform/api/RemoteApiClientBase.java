/*
 * Builds JSON request bodies for a remote API, signs them and posts them, turning each reply into
 * a RemoteApiResponse. The login and logout methods fill in fields for their own operation, then
 * call sendRequest or sendRequests, and these call prepareReqParams to add the shared fields and
 * serialize the map. A RemoteRequestTask carries the body, signs it with SignatureUtil and posts
 * it through the shared ApiRequestUtils. In async mode the reply comes back through the task's own
 * Handler and is forwarded to the caller's Handler. In sync mode the caller's Message is filled in
 * place before run returns.
 */
package com.ali.crm.common.platform.api;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.http.ApiRequestUtils;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.SignatureUtil;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApiClientBase {

    private final static String TAG = "RemoteApiClient";

    protected final TelephoneInfoHelper telephoneInfoHelper;

    /**
     * One instance is shared by every task this client starts, including tasks running at the same
     * time on separate threads.
     */
    private final ApiRequestUtils requestutils = new ApiRequestUtils();

    public RemoteApiClientBase(Context applicationContext) {
        telephoneInfoHelper = TelephoneInfoHelper.getTelephoneHelper();

    }

    //---------------------登陆登出
    public void sendAlilangLogin(Handler myRequestHandler, String password, int requestType,String code, int loginType) {
        // Sends operation alilangLogin with the code as accessToken plus device details; no token
        // store is passed to signing, and the reply reaches myRequestHandler with what set to
        // requestType.
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("accessToken", code);
        params.put("appName", telephoneInfoHelper.getM_Product());
        params.put("appVersion", telephoneInfoHelper.getProductVersionCode());
        params.put("osVersion", "ANDROID" + telephoneInfoHelper.getOsVersion());
        params.put("resolution", telephoneInfoHelper.getResoulution());
        params.put("mobType", telephoneInfoHelper.getMtype());
        params.put("mobBrand", telephoneInfoHelper.getBrand());
        // The password argument is sent as the netType string; a null password becomes the text
        // "null".
        params.put("netType",String.valueOf(password));

        sendRequest("alilangLogin", params, myRequestHandler, requestType, null, loginType);
    }

    public void sendAliIdLogin(Handler myRequestHandler, String password, int requestType,String code, int loginType) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("accessToken", code);
        params.put("appName", telephoneInfoHelper.getM_Product());
        params.put("mobType", telephoneInfoHelper.getMtype());
        params.put("appVersion", telephoneInfoHelper.getProductVersionCode());
        params.put("osVersion", "ANDROID" + telephoneInfoHelper.getOsVersion());
        params.put("resolution", telephoneInfoHelper.getResoulution());
        params.put("mobBrand", telephoneInfoHelper.getBrand());
        params.put("netType", String.valueOf(password));
        // prepareReqParams later overwrites this operationType entry with "aliIdLogin", so only
        // the operation name is serialized under that key.
        params.put("operationType", String.valueOf(password));

        sendRequest("aliIdLogin", params, myRequestHandler, requestType, null, loginType);
    }

    public void crmAppLogin(Handler myRequestHandler, String password, int requestType,  String userAccessToken, int loginType,
                            HashMap<String, Object> params) {
        // Writes into the caller's map, which must be non-null; loginType 1 gives accountType
        // "intl" and any other value gives "buc".
        params.put("accountType", loginType == 1 ? "intl" : "buc");
        params.put("accessToken", userAccessToken);
        params.put("appName", telephoneInfoHelper.getM_Product());
        params.put("mobType", telephoneInfoHelper.getMtype());
        params.put("appVersion", telephoneInfoHelper.getProductVersionCode());
        params.put("osVersion", "ANDROID" + telephoneInfoHelper.getOsVersion());
        params.put("resolution", telephoneInfoHelper.getResoulution());
        params.put("mobBrand", telephoneInfoHelper.getBrand());
        params.put("netType", String.valueOf(password));
        params.put("operationType", String.valueOf(password));
        sendRequest("crmAppLogin", params, myRequestHandler, requestType, null, loginType);
    }

    public void cancel() {

    }

    public void sendLogout(Handler myRequestHandler, int requestType, String xncNumber, String sessionID) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginId", xncNumber);
        params.put("accessToken", sessionID);

        // Logout sends the login id and session as accessToken, with a null token store for
        // signing.
        sendRequest("logout", params, myRequestHandler, requestType, null);
    }

    /**
     * Each task runs one request: the Handler constructors make it async and the Message
     * constructors make it synchronous, and run picks its path by whether handler is null.
     */
    class RemoteRequestTask implements Runnable {
        private String reqJson;
        private int flag;
        private Message msg;
        private OAuthTokenStore tokenStore;
        private Handler handler;
        private int loginType = 0;

        /**
         * Binds to the Looper of the thread that builds the task, which is the caller of
         * sendRequest, or to the main Looper when that thread has none. Replies are handled there
         * rather than on the worker thread.
         */
        protected Handler myRequestHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A null obj makes optString throw inside the try, which produces the status 10000
                // response below.
                JSONObject tmpObj = (JSONObject) msg.obj;

                try {
                    final String respJson = tmpObj.optString("result");
                    Logger.d(TAG, "result length=" + respJson.length());
                    if (handler != null) {
                        // Reuses the Message obtained in run, so the caller's handler sees what
                        // equal to requestType.
                        RemoteRequestTask.this.msg.obj = prePareJsonData(respJson);
                        handler.sendMessage(RemoteRequestTask.this.msg);
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        // A freshly obtained Message has what 0, so on this error path the caller
                        // gets status 10000 under what 0 rather than under requestType.
                        RemoteRequestTask.this.msg = handler.obtainMessage();
                        RemoteRequestTask.this.msg.obj = new RemoteApiResponse(null, null, 10000, null);
                        handler.sendMessage(RemoteRequestTask.this.msg);
                    }
                }
            }
        };

        /**
         * Async form: msg stays null until run obtains one from handler.
         */
        public RemoteRequestTask(String json, int requestType, Handler handler, OAuthTokenStore tokenStore) {
            reqJson = json;
            flag = requestType;
            this.handler = handler;
            this.tokenStore = tokenStore;
        }

        public RemoteRequestTask(String json, int requestType, Handler handler, OAuthTokenStore tokenStore, int loginType) {
            reqJson = json;
            flag = requestType;
            this.handler = handler;
            this.tokenStore = tokenStore;
            this.loginType = loginType;
        }

        /**
         * Sync form: handler stays null, so run blocks on the POST and writes the parsed reply
         * into this msg.
         */
        public RemoteRequestTask(String json, int requestType, Message msg, OAuthTokenStore tokenStore) {
            reqJson = json;
            flag = requestType;
            this.msg = msg;
            this.tokenStore = tokenStore;
        }

        public RemoteRequestTask(String json, int requestType, Message msg, OAuthTokenStore tokenStore, int loginType) {
            reqJson = json;
            flag = requestType;
            this.msg = msg;
            this.tokenStore = tokenStore;
            this.loginType = loginType;
        }

        @Override
        public void run() {

            Logger.i(TAG, "request length=" + reqJson.length());
            String reqData = reqJson;
            ContentValues params = new ContentValues();
            params.put("requestData", reqData);
            // The signature covers the exact requestData string, so the body must not change after
            // this point.
            String sign = SignatureUtil.getSignature(reqData, tokenStore);
            params.put("sign", sign);
            if (handler != null) {
                // Obtained from the caller's handler so that its target is that handler when
                // myRequestHandler later sends it.
                msg = handler.obtainMessage();
                msg.what = flag;
                // This call does not wait for the reply; the raw reply is delivered later to
                // myRequestHandler, which parses it and forwards it.
                requestutils.doPostRequest(params, myRequestHandler, tokenStore);
            } else {
                // Blocks the current thread until the POST returns its body as a string.
                String result = requestutils.doPostRequest(params, tokenStore);
                msg.what = flag;
                msg.obj = prePareJsonData(result);
            }
        }

        /**
         * Parses the reply into a RemoteApiResponse; for example
         * {"type":"t","status":200,"memo":"ok"} gives type t, status 200, memo ok and obj null,
         * while a missing status gives 0 and any JSONException gives status 49999.
         */
        private RemoteApiResponse prePareJsonData(final String result) {

            RemoteApiResponse apiResponse = null;
            try {
                com.ali.crm.common.platform.util.Logger.i("RemoteApiResponse", "response received");
                JSONObject jsobj = new JSONObject(result);
                String type = jsobj.optString("type");
                int status = jsobj.optInt("status", 0);
                JSONObject obj = jsobj.optJSONObject("obj");
                // The null fallback keeps an absent memo as null rather than an empty string.
                String memo = jsobj.optString("memo", null);
                apiResponse = new RemoteApiResponse(type, obj, status, memo);
            } catch (JSONException e) {
                e.printStackTrace();
                apiResponse = new RemoteApiResponse(null, null, 49999, null);
            }

            return apiResponse;
        }
    }

    /**
     * Starts the task on a new thread and returns at once; the task's hash code is returned as a
     * number the caller can keep for this request.
     */
    private int sendJSONRequest(String operationType, String json, Handler handler, int requestType,
                                OAuthTokenStore tokenStore) {

        RemoteRequestTask task = new RemoteRequestTask(json, requestType, handler, tokenStore);
        new Thread(task).start();
        return task.hashCode();
    }

    private int sendJSONRequest(String operationType, String json, Handler handler, int requestType,
                                OAuthTokenStore tokenStore, int loginType) {

        RemoteRequestTask task = new RemoteRequestTask(json, requestType, handler, tokenStore, loginType);
        new Thread(task).start();
        return task.hashCode();
    }

    /**
     * Runs the task on the calling thread, so the call returns only after the network round trip
     * and msg is filled when it does.
     */
    private void sendJSONRequestSync(String operationType, String reqJson, Message msg, int requestType,
                                     OAuthTokenStore tokenStore) {

        RemoteRequestTask task = new RemoteRequestTask(reqJson, requestType, msg, tokenStore);
        task.run();
    }

    private void sendJSONRequestSync(String operationType, String reqJson, Message msg, int requestType,
                                     OAuthTokenStore tokenStore, int loginType) {

        RemoteRequestTask task = new RemoteRequestTask(reqJson, requestType, msg, tokenStore, loginType);
        task.run();
    }

    protected void sendRequestSync(String operationType, HashMap<String, Object> params, Message msg,
                                   int requestType, OAuthTokenStore tokenStore, int loginType) {

        String requestBody = prepareReqParams(params, operationType);
        sendJSONRequestSync(operationType, requestBody, msg, requestType, tokenStore, loginType);
    }

    protected void sendRequestSync(String operationType, HashMap<String, Object> params, Message msg,
                                   int requestType, OAuthTokenStore tokenStore) {

        String requestBody = prepareReqParams(params, operationType);
        sendJSONRequestSync(operationType, requestBody, msg, requestType, tokenStore);
    }

    protected int sendRequest(String operationType, HashMap<String, Object> params, Handler handler,
                              int requestType, OAuthTokenStore tokenStore) {

        String requestBody = prepareReqParams(params, operationType);
        return sendJSONRequest(operationType, requestBody, handler, requestType, tokenStore);
    }

    protected int sendRequests(List<String> operations, HashMap<String, Object> params, Handler handler,
                               int requestType, OAuthTokenStore tokenStore) {
        // Adds the list of operation names to the caller's map and sends them together as one
        // multiInvoker operation.
        params.put("_operations", operations);
        String requestBody = prepareReqParams(params, "multiInvoker");
        return sendJSONRequest("multiInvoker", requestBody, handler, requestType, tokenStore);
    }

    protected int sendRequest(String operationType, HashMap<String, Object> params, Handler handler,
                              int requestType, OAuthTokenStore tokenStore, int loginType) {

        String requestBody = prepareReqParams(params, operationType);
        return sendJSONRequest(operationType, requestBody, handler, requestType, tokenStore, loginType);
    }

    protected int sendRequests(List<String> operations, HashMap<String, Object> params, Handler handler,
                               int requestType, OAuthTokenStore tokenStore, int loginType) {
        params.put("_operations", operations);
        String requestBody = prepareReqParams(params, "multiInvoker");
        return sendJSONRequest("multiInvoker", requestBody, handler, requestType, tokenStore, loginType);
    }

    /**
     * Mutates the caller's map and overwrites any entries with the same keys; with an English US
     * default locale, lang becomes "en-US", and a locale with no country gives "en-".
     */
    protected String prepareReqParams(HashMap<String, Object> params, String operationType) {
        params.put("operationType", operationType);
        params.put("appID", AppConfigFactory.getAppConfig().getAppId());
        String lang = java.util.Locale.getDefault().getLanguage();
        String loc = java.util.Locale.getDefault().getCountry();
        Logger.d(TAG, "lang=" + lang + "-" + loc);
        params.put("lang", lang + "-" + loc);

        // The device fields are added only when a helper was obtained in the constructor.
        if (telephoneInfoHelper != null) {
            params.put("deviceId", telephoneInfoHelper.deviceId());
            params.put("platform", telephoneInfoHelper.getProductId());
            params.put("clientVersion", telephoneInfoHelper.getProductVersionCode());
            params.put("platformVersion", telephoneInfoHelper.getOsVersion());
            params.put("app_channelId", AppConfigFactory.getAppConfig().getChannelId());
        }
        return toJSONString(params);
    }

    protected int sendSimpleRequest(String operationType, Handler handler, int requestType) {
        // Sends an operation with only the shared fields and no token store for signing.
        return sendRequest(operationType, new HashMap<String, Object>(), handler, requestType, null);
    }

    private String toJSONString(HashMap<String, Object> params) {
        // The flag value must be a Boolean or the cast throws; the flag stays in the map and is
        // serialized along with the other fields.
        Boolean status = (Boolean) params.get("__h5JsonParse");
        if (status != null && status) {
            // When the flag is true, the map is serialized with org.json instead of fastjson.
            JSONObject param = new JSONObject(params);
            return param.toString();
        }
        return JSON.toJSONString(params);
    }

}
