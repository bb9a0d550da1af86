/*
 * Runs a login for a login view and turns the server's reply into view actions. `login()` shows
 * the loading state. `unifyLogin` then makes the login call on an `AsyncTask` through
 * `CoordinatorWrapper`, and `onPostExecute` routes the reply to a success, error or system-error
 * callback by its code. Those callbacks copy token, scene and extra fields from the reply into
 * `mLoginParam` and then branch on the reply's `actionType` in `loginResultAction`. `mLoginParam`
 * is shared state: `buildLoginParam` or `setSnsToken` fill it, each reply overwrites parts of it,
 * and `onActivityResult` either clears it or sends it again after a web page returns. `onDestory`
 * nulls the view, so async callbacks check `mViewer` before using it.
 */
package com.ali.user.mobile.icbu.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.base.helper.SDKExceptionHelper;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.icbu.base.BasePresenter;
import com.ali.user.mobile.icbu.login.ui.UserLoginView;
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.log.LongLifeCycleUserTrack;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.url.model.AccountCenterParam;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.utils.ResourceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.session.SessionManager;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UserLoginPresenter implements BasePresenter {
    private static final String TAG = "login." + UserLoginPresenter.class.getSimpleName();

    /**
     * View driven by this presenter; `onDestory` sets it to null while background work may still
     * be running, so callbacks recheck it and `isActive()`.
     */
    private UserLoginView mViewer;
    /**
     * Request parameters reused across attempts, so a token or scene from one reply travels into
     * the next request. Stays null if the constructor got null, until `buildLoginParam` or
     * `setSnsToken` creates one.
     */
    private LoginParam mLoginParam;

    public UserLoginPresenter(UserLoginView viewer, LoginParam loginParam){
        mViewer = viewer;
        mLoginParam = loginParam;
        // A supplied param is forced to site 4 and login type "icbu"; a null param is left null
        // here.
        if (mLoginParam != null) {
            mLoginParam.loginSite = 4;
            mLoginParam.loginType = "icbu";
        }
    }

    /**
     * Does nothing unless the view exists and is active. Each callback checks again because the
     * view can be destroyed while the request runs.
     */
    public void login() {
        if (mViewer != null && mViewer.isActive()) {
            mViewer.showLoading();
            unifyLogin(mLoginParam, new RpcRequestCallback() {
                @Override
                public void onSuccess(RpcResponse response) {
                    if (mViewer != null && mViewer.isActive()) {
                        // The reply is copied into the param before acting on it, so a following
                        // H5 step or retry sends the token and scene this reply returned.
                        updateLoginParam(mLoginParam, response);
                        // On a SUCCESS reply `loginResultAction` returns false, so the loading
                        // state is left up here; every other outcome dismisses it.
                        if (loginResultAction(mLoginParam, response)) {
                            mViewer.dismissLoading();
                        }
                    }
                }

                @Override
                public void onSystemError(RpcResponse response) {
                    if (mViewer != null && mViewer.isActive()) {
                        // A null reply becomes an RpcException with code 6 and an empty message;
                        // either way a login-fail broadcast follows.
                        mViewer.dismissLoading();
                        if (response != null) {
                            SDKExceptionHelper.getInstance().rpcExceptionHandler(new RpcException(response.code, response.message));
                        } else {
                            SDKExceptionHelper.getInstance().rpcExceptionHandler(new RpcException(6, ""));
                        }
                        /**send broadcast that login failed*/
                        BroadCastHelper.sendLoginFailBroadcast(mLoginParam, "-1", "response null");
                    }

                }

                @Override
                public void onError(RpcResponse response) {
                    if (mViewer != null && mViewer.isActive()) {
                        // Unlike `onSuccess`, loading is dismissed before dispatch, whatever
                        // `loginResultAction` returns.
                        mViewer.dismissLoading();
                        updateLoginParam(mLoginParam, response);
                        loginResultAction(mLoginParam, response);
                    }

                }
            });
        }
    }

    /**
     * Runs the request off the main thread and reports back on it: a null result goes to
     * `onSystemError`, code 3000 to `onSuccess`, and any other code to `onError`.
     */
    private void unifyLogin(final LoginParam loginParam, final RpcRequestCallback callback){
        CoordinatorWrapper coordinatorWrapper = new CoordinatorWrapper<RpcResponse<LoginReturnData>>();
        coordinatorWrapper.execute(new AsyncTask<Object, Void, RpcResponse<LoginReturnData>>() {
            @Override
            protected RpcResponse<LoginReturnData> doInBackground(Object... params) {
                // Runs on the background thread and writes device token key and user id into
                // `mLoginParam`, which is the same object `login()` passes in as `loginParam`.
                matchHistoryAccount();
                RpcResponse<LoginReturnData> rpcResponse = null;
                try {
                    // quick login
                    if (loginParam.token != null) {
                        rpcResponse = UserLoginServiceImpl.getInstance().loginByToken(loginParam);
                    } else {
                        rpcResponse = UserLoginServiceImpl.getInstance().unifyLoginWithTaobaoGW(loginParam);
                    }

                } catch (com.ali.user.mobile.rpc.exception.RpcException ex) {
                    // Exceptions are only printed; `rpcResponse` stays null, which `onPostExecute`
                    // reports as a system error.
                    ex.printStackTrace();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                return rpcResponse;
            }

            protected void onPostExecute(RpcResponse<LoginReturnData> response) {
                if(callback != null) {
                    if (response == null) {
                        callback.onSystemError(null);
                    } else {
                        if (response.code == 3000) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only request 257 with result 258, 259 or canceled is handled. Canceled, or an "action" extra
     * of "quit", clears the token state and the password field. Result 259 with data logs in
     * again. Other handled results with data also log in again, carrying the returned H5 query
     * string.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257
                && (resultCode == 258
                || resultCode == Activity.RESULT_CANCELED || resultCode == 259)) {
            if ((data != null && "quit".equals(data.getStringExtra("action")))
                    || resultCode == Activity.RESULT_CANCELED) {
                cleanDataHodler();
                // `mViewer` is used here without a null check.
                mViewer.clearPasswordInput();
            } else if (data != null && resultCode == 259) { // continue quick login
                // The query string is sent with the next request; `updateLoginParam` clears it
                // again once a reply with data arrives.
                mLoginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                login();// quick login 再走一遍 login 流程
            } else if(data != null) {
                if (mLoginParam != null && mLoginParam.externParams != null && "continueLogin".equals(mLoginParam.externParams.get("_ap_action"))) {
                mLoginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                login();
                } else if (mViewer != null && mLoginParam != null) {
                    // just try to login again
                    mLoginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                    login();
                }
            }
        }
    }

    /**
     * Looks up a stored account matching the typed account and, on a match, copies its token key
     * and user id into the param. No match leaves both fields as they were.
     */
    private void matchHistoryAccount(){
        if(null != mLoginParam) {
            String account = mLoginParam.loginAccount;
            HistoryAccount historyAccount = SecurityGuardManagerWraper.matchHistoryAccount(account);
            if (null != historyAccount) {
                mLoginParam.deviceTokenKey = historyAccount.tokenKey;
                mLoginParam.havanaId = historyAccount.userId;
            }
        }
    }

    /**
     * Prepares the shared param for an SNS-token login. It creates the param if needed, sets site
     * 4, and adds a fresh event trace and TID.
     */
    public void setSnsToken(String snsToken) {
        if(mLoginParam == null) {
            mLoginParam = new LoginParam();
        }
        mLoginParam.snsToken = snsToken;
        mLoginParam.loginSite = 4;

        if (mLoginParam.externParams == null) {
            mLoginParam.externParams = new HashMap<String, String>();
        }
        // The referer entry is overwritten on each call, not merged.
        mLoginParam.externParams.put("apiReferer", SessionManager.getInstance(DataProviderFactory.getApplicationContext()).getEventTrace());
        mLoginParam.tid = DataProviderFactory.getDataProvider().getTID();
    }

    /**
     * Fills the shared param for an account and password login, creating it and its extra-params
     * map if absent.
     */
    public void buildLoginParam(String account, String pass){
        if(mLoginParam == null) {
            mLoginParam = new LoginParam();
        }

        /* 初始化，设置来源站点，账号密码*/
        mLoginParam.loginSite = 4;
        mLoginParam.loginAccount = account;
        mLoginParam.loginPassword = pass;

        if (mLoginParam.externParams == null) {
            mLoginParam.externParams = new HashMap<String, String>();
        }
        mLoginParam.externParams.put("apiReferer", SessionManager.getInstance(DataProviderFactory.getApplicationContext()).getEventTrace());
        mLoginParam.tid = DataProviderFactory.getDataProvider().getTID();
        mLoginParam.loginType = "icbu";
    }

    /**
     * A null reply leaves the param untouched. A reply with data takes the new token and scene and
     * resets the one-shot flags. A reply without data clears token, scene, SNS token, query string
     * and extra params.
     */
    private void updateLoginParam(LoginParam loginParam, RpcResponse response){
        if (null != response) {
            LoginReturnData loginData = (LoginReturnData) response.returnValue;
            if (null != loginData) {
                /* 更新登录参数 loginParam，主要是更新拿到的 token 和 scene*/
                loginParam.scene = loginData.scene;
                loginParam.token = loginData.token;
                loginParam.snsToken = null;
                loginParam.isFromRegister = false;
                loginParam.isFoundPassword = false;
                loginParam.h5QueryString = null;
                /* 将 extMap 里所有字段都设置到 externParams 中 */
                if (loginData.extMap != null) {
                    if (loginParam.externParams == null) {
                        // With no existing map, the reply's `extMap` object itself is assigned.
                        // Otherwise a new map replaces the old one, so earlier keys are dropped:
                        // {_ap_action=continueLogin} plus extMap {a=1} gives {a=1}.
                        loginParam.externParams = loginData.extMap;
                    } else {
                        loginParam.externParams = new HashMap<String, String>();
                        for (Map.Entry<String, String> e : loginData.extMap.entrySet()) {
                            loginParam.externParams.put(e.getKey(), e.getValue());
                        }
                    }
                }
            } else {
                // `isFoundPassword` is not reset on this path, unlike the path above.
                loginParam.scene = null;
                loginParam.token = null;
                loginParam.snsToken = null;
                loginParam.isFromRegister = false;
                loginParam.h5QueryString = null;
                loginParam.externParams = null;
            }
        }
    }

    /**
     * 登录结果处理，到网络请求回来后被调用
     * 返回是否需要关闭加载框
     */
    private boolean loginResultAction(LoginParam loginParam, RpcResponse<LoginReturnData> response){
        // Defaults to true, meaning "dismiss loading". Only the SUCCESS branch returns false.
        boolean dissmissDialog = true;
        try {
            Properties props = new Properties();
            if (!TextUtils.isEmpty(DataProviderFactory.getDataProvider().getAppkey())) {
                props.setProperty("appName", DataProviderFactory.getDataProvider().getAppkey());
            }
            // The cost event is committed before the view check, so it fires even for an inactive
            // view; any failure here is printed and ignored.
            TBS.Ext.commitEventEnd("Event_LoginCost", props);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mViewer != null && mViewer.isActive()) {
            if (response != null) {
                String actionType = response.actionType;
                TLogAdapter.d(TAG, "actionType=" + actionType + ", msg=" + response.message);
                if (actionType != null) {
                    LoginReturnData loginData = (LoginReturnData) response.returnValue;
                    // SUCCESS returns early, so `mViewer.onError` at the end is skipped for it.
                    if ("SUCCESS".equals(actionType)) {
                        AppMonitor.Alarm.commitSuccess("Page_Login", "login");
                        if (mViewer != null){
                            dissmissDialog = false;
                            mViewer.onSuccess(response);
                        }
                        if(!TextUtils.isEmpty(LongLifeCycleUserTrack.getResultScene())){
                            LongLifeCycleUserTrack.sendUT(LongLifeCycleUserTrack.getResultScene() + "_SUCEESS");
                        }
                        return dissmissDialog;
                    } else {
                        AppMonitor.Alarm.commitFail("Page_Login", "login", String.valueOf(response.code),
                                response.message == null ? "" : response.message);

                        if ("H5".equals(actionType)) {
                            // An H5 reply with a URL marks the param as a "Login" token and opens
                            // the web page. Its result comes back through `onActivityResult`.
                            // Without a URL only the message is shown.
                            if (loginData != null && !TextUtils.isEmpty(loginData.h5Url)) {
                                String url = loginData.h5Url;
                                loginParam.tokenType = "Login";
                                NavigatorManager.getInstance().navToWebViewPage(mViewer.getBaseActivity(), url, loginParam, loginData);
                            } else {
                                mViewer.toast(response.message, Toast.LENGTH_SHORT);
                            }
                        } else if ("TOAST".equals(actionType)){
                            if (mViewer != null) {
                                String msg = response.message;
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ResourceUtil.getStringById("aliuser_network_error");
                                }
                                // A TOAST reply shows a plain OK alert in bind mode, and the
                                // find-password alert otherwise.
                                if (mViewer.isBindMode()) {
                                    mViewer.alert("", msg,
                                            mViewer.getBaseActivity().getResources().getString(R.string.aliuser_common_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    if (mViewer != null) {
                                                        mViewer.dismissAlertDialog();
                                                    }
                                                }
                                            }, null, null);
                                } else {
                                    mViewer.showFindPasswordAlert(loginParam, response);
                                }
                            }
                        } else if ("ALERT".equals(actionType)) {
                            if (mViewer != null) {
                                String msg = response.message;
                                // An empty server message falls back to the network-error string.
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ResourceUtil.getStringById("aliuser_network_error");
                                }
                                mViewer.alert("", msg,
                                        mViewer.getBaseActivity().getResources().getString(R.string.aliuser_common_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                mViewer.dismissAlertDialog();
                                            }

                                        }, null, null);
                            }
                        } else {
                            /** 兼容 以前的FAILED弹窗*/
                            if(mViewer != null) {
                                // Any other `actionType` shows the message as a toast.
                                mViewer.toast(response.message, Toast.LENGTH_SHORT);
                            }
                        }
                    }

                } else {
                    /** 兼容以前的返回规则，没有actionType的情况*/
                    if (response.message != null && !"".equals(response.message.trim())) {
                        // A reply with no `actionType` shows a toast only when its message is
                        // non-blank.
                        if (mViewer != null) {
                            mViewer.toast(response.message, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
            // Every non-SUCCESS outcome with an active view ends here, including a null reply.
            if (mViewer != null) {
                mViewer.onError(response);
            }
        }
        return dissmissDialog;
    }

    /**
     * Hands the reply data to `LoginDataHelper` and then sends a local success broadcast. Nothing
     * happens if the reply or its data is null.
     */
    public void onLoginSuccess(RpcResponse<LoginReturnData> response) {
        if(null != response) {
            LoginReturnData returnData = response.returnValue;
            if (null != returnData) {
                LoginDataHelper.processLoginReturnData(false,returnData, LoginStatus.browserRefUrl);
                Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                boolean sendResult = BroadCastHelper.sendLocalBroadCast(intent);
                TLogAdapter.d(TAG, "send login success broadcast finish:sendResult = " + sendResult);
            }
        }
    }

    /**
     * Never returns null. A null reply or data, or JSON that parses to null, yields a session with
     * default fields.
     */
    public TemporarySession createTemporarySession(RpcResponse<LoginReturnData> response) {
        TemporarySession temporarySession = new TemporarySession();
        if(null != response && null != response.returnValue) {
            LoginReturnData loginReturnData = response.returnValue;
            // `loginReturnData.data` is a JSON string parsed with fastjson into the response
            // model.
            AliUserResponseData responseData = JSON.parseObject(loginReturnData.data, AliUserResponseData.class);
            if(null != responseData) {
                temporarySession.autoLoginToken = responseData.autoLoginToken;
                temporarySession.havanaSsoToken = responseData.havanaSsoToken;
                temporarySession.headPicLink = responseData.headPicLink;
                temporarySession.nick = responseData.nick;
                temporarySession.sid = responseData.sid;
                temporarySession.ssoToken = responseData.ssoToken;
                temporarySession.userId = responseData.userId;
                temporarySession.email = responseData.email;
                // The expiry is derived from both the reply's `expires` and `loginTime` values,
                // not taken from either directly.
                temporarySession.sessionExpireTime = LoginDataHelper.adjustSessionExpireTime(responseData.expires, responseData.loginTime);
            }
        }
        return temporarySession;
    }

    /**
     * `response` is dereferenced without a null check. The cookie refresh time is reset to 0
     * before the fail broadcast.
     */
    public void onLoginFail(RpcResponse<LoginReturnData> response) {
        /** 结束本次cookie tk刷新流程*/
        LoginStatus.setLastRefreshCookieTime(0);
        /**send broadcast that login failed*/
        BroadCastHelper.sendLoginFailBroadcast(mLoginParam, String.valueOf(response.code), response.message);
    }

    // 找回密码
    public void fetchUrlAndToWebView(final Context context, final String userInputName) {
        // Fetches a find-password page URL for the entered name and opens it in a web view, or
        // shows the error text.
        CoordinatorWrapper coordinatorWrapper = new CoordinatorWrapper<MtopAccountCenterUrlResponseData>();
        coordinatorWrapper.execute(new AsyncTask<Object, Void, MtopAccountCenterUrlResponseData>() {
            @Override
            protected MtopAccountCenterUrlResponseData doInBackground(Object... params) {
                MtopAccountCenterUrlResponseData h5UrlRes = null;
                try{
                    AccountCenterParam accountCenterParam = new AccountCenterParam();
                    accountCenterParam.userInputName = userInputName;
                    accountCenterParam.fromSite = 4;
                    accountCenterParam.scene = "foundpassword";

                    h5UrlRes = UrlFetchServiceImpl.getInstance().foundHavanaUrls(accountCenterParam);

                }catch (RpcException ex){
                    // An RpcException goes to the shared handler; other exceptions are ignored.
                    // Both leave `h5UrlRes` null.
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(ex);
                }catch(Exception ex){
                }
                return h5UrlRes;
            }

            protected void onPostExecute(MtopAccountCenterUrlResponseData h5UrlRes) {
                // An inactive view skips everything, including dismissing the loading state.
                if (mViewer == null || !mViewer.isActive()) {
                    return;
                }
                try {
                    if (h5UrlRes != null && mViewer != null) {
                        if (h5UrlRes.h5Url != null) {
                            // A fresh param tagged "FindPwd" is used, so the shared login param is
                            // not changed.
                            LoginParam param = new LoginParam();
                            param.tokenType = "FindPwd";
                            NavigatorManager.getInstance().navToWebViewPage(mViewer.getBaseActivity(), h5UrlRes.h5Url, param, null);
                        } else {
                            // 1---弹业务异常（FAILED）弹出文案
                            mViewer.toast(h5UrlRes.errorMesssage, Toast.LENGTH_SHORT);
                        }
                    }
                }catch(RpcException ex){
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(ex);
                }catch (Exception e) {
                }finally {
                    if (mViewer != null) {
                        // In the `finally` block, loading is dismissed for every outcome while the
                        // view exists, including a null result.
                        mViewer.dismissLoading();
                    }
                }
            }
        });
    }

    /**
     * 清除loginParam中一些改变的字段
     */
    private void cleanDataHodler() {
        // Skipped when the param came from register or found-password. Removing `_ap_action` keeps
        // a later `onActivityResult` from taking the continueLogin branch.
        if (mLoginParam != null && !mLoginParam.isFromRegister && !mLoginParam.isFoundPassword) {
            mLoginParam.scene = null;
            mLoginParam.token = null;
            if (mLoginParam.externParams != null) {
                mLoginParam.externParams.remove("_ap_action");
            }
        }
    }

    public LoginParam getLoginParam(){
        return mLoginParam;
    }

    @Override
    public void onStart() {
        if (mLoginParam != null) {
           // A non-empty token resumes login automatically; otherwise the stored account and
           // password prefill the view. `mViewer` is not null-checked here.
           if (!TextUtils.isEmpty(mLoginParam.token)) {
               login();
           } else {
               mViewer.setLoginAccountInfo(mLoginParam.loginAccount, mLoginParam.loginPassword);
           }
        }
    }

    @Override
    public void onDestory() {
        // Only the view reference is dropped. Pending tasks still finish, and their callbacks see
        // null and skip view work.
        mViewer = null;
    }
}
