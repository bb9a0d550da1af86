/*
 * Runs a token login against the login service and turns the reply into UI actions and broadcasts
 * for a TokenLoginView. login shows a loading state and calls unifyLogin. unifyLogin runs the RPC
 * on a background AsyncTask through CoordinatorWrapper and sends the result to one of three
 * callback methods, chosen by the response state. Those callbacks and loginResultAction first
 * check that the view is still set and active, because onDestory clears the view reference while a
 * request may still be running. The LoginParam from the latest login call is kept in a field so
 * the callbacks and the failure broadcast can refer to it.
 */
package com.ali.user.mobile.icbu.register.presenter;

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
import com.ali.user.mobile.icbu.navigation.NavigatorManager;
import com.ali.user.mobile.icbu.register.ui.form.TokenLoginView;
import com.ali.user.mobile.log.LongLifeCycleUserTrack;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.utils.ResourceUtil;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.pnf.dex2jar4;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.statistic.TBS;

import java.util.Properties;

public class TokenLoginPresenter implements BasePresenter {
    private static final String TAG = "login." + TokenLoginPresenter.class.getSimpleName();

    /**
     * Set by the constructor and cleared by onDestory; each callback returns early when it is null
     * or no longer active.
     */
    private TokenLoginView mViewer;

    /**
     * Parameter of the most recent login call, read later by the asynchronous callbacks and by
     * onLoginFail.
     */
    private LoginParam mLoginParam;

    public TokenLoginPresenter(TokenLoginView viewer) {
        this.mViewer = viewer;
    }

    @Override
    public void onStart() {

    }


    /**
     * 登录请求
     * @param loginParam
     */
    public void login(LoginParam loginParam) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // Skips the request when the screen is gone, so no loading state is shown on a view that
        // could not dismiss it.
        if (mViewer == null || !mViewer.isActive()) {
            return;
        }
        this.mLoginParam = loginParam;
        mViewer.showLoading();
        // Every outcome dismisses loading except a SUCCESS action, where loginResultAction returns
        // false and loading is left showing.
        unifyLogin(mLoginParam, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                dex2jar4.b(dex2jar4.a() ? 1 : 0);
                if (mViewer == null || !mViewer.isActive()) {
                    return;
                }
                // A code-3000 response can still carry a non-SUCCESS actionType such as H5 or
                // TOAST, which loginResultAction treats as a failure and then returns true, so
                // loading is dismissed.
                boolean isFinish = loginResultAction(mLoginParam, response);
                if (isFinish) {
                    mViewer.dismissLoading();
                }
            }

            @Override
            public void onSystemError(RpcResponse response) {
                dex2jar4.b(dex2jar4.a() ? 1 : 0);
                if (mViewer == null || !mViewer.isActive()) {
                    return;
                }

                mViewer.dismissLoading();
                // A null response means the background call threw or returned nothing; it is
                // reported as code 6 with an empty message.
                if (response != null) {
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(new RpcException(response.code, response.message));
                } else {
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(new RpcException(6, ""));
                }


                // The failure broadcast always uses code -1 here, whatever code the response
                // carried.
                BroadCastHelper.sendLoginFailBroadcast(mLoginParam, "-1", "response null");
            }

            @Override
            public void onError(RpcResponse response) {
                dex2jar4.b(dex2jar4.a() ? 1 : 0);
                if (mViewer == null || !mViewer.isActive()) {
                    return;
                }

                mViewer.dismissLoading();
                // Loading is already dismissed, so the returned flag is ignored; the action type
                // still decides the toast, web page and failure broadcast.
                loginResultAction(mLoginParam, response);
            }
        });

    }

    /**
     * 统一登录接口
     *
     * @param loginParam
     * @param callback
     */
    private void unifyLogin(final LoginParam loginParam, final RpcRequestCallback callback) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // The RPC runs in doInBackground off the main thread, and onPostExecute runs back on the
        // main thread to pick the callback.
        new CoordinatorWrapper<Object>().execute(new AsyncTask<Object, Void, RpcResponse<LoginReturnData>>() {
            @Override
            protected RpcResponse<LoginReturnData> doInBackground(Object... objects) {
                dex2jar4.b(dex2jar4.a() ? 1 : 0);
                try {
                    // Any exception, from the RPC layer or elsewhere, is printed and becomes a
                    // null result, which onPostExecute reports as a system error.
                    return UserLoginServiceImpl.getInstance().loginByToken(loginParam);
                } catch (RpcException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(RpcResponse<LoginReturnData> response) {
                dex2jar4.b(dex2jar4.a() ? 1 : 0);
                if (callback != null) {
                    // A null result goes to onSystemError with null, code 3000 goes to onSuccess,
                    // and any other code goes to onError with the response.
                    if (response == null) {
                        callback.onSystemError(null);
                    } else if (response.code == 3000) {
                        // 3000: success code
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                }
            }
        });
    }


    /**
     * Ends the login-cost timing event, then acts on response.actionType. Returns whether the
     * caller should dismiss loading: false only for SUCCESS, and true otherwise, including when
     * the view is gone.
     */
    private boolean loginResultAction(LoginParam loginParam, RpcResponse<LoginReturnData> response) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        boolean closeLoading = true;
        // Tracking failures are printed and ignored so they cannot stop the result handling below.
        try {
            Properties properties = new Properties();
            if (!TextUtils.isEmpty(DataProviderFactory.getDataProvider().getAppkey())) {
                properties.setProperty("appName", DataProviderFactory.getDataProvider().getAppkey());
            }
            TBS.Ext.commitEventEnd("Event_LoginCost", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mViewer != null && mViewer.isActive()) {
            if (response != null) {
                String actionType = response.actionType;
                TLogAdapter.d(TAG, "actionType=" + actionType + ", msg=" + response.message);
                if (actionType != null) {
                    LoginReturnData loginData = response.returnValue;
                    // SUCCESS returns before onLoginFail is reached, so no failure broadcast is
                    // sent.
                    if ("SUCCESS".equals(actionType)) {
                        AppMonitor.Alarm.commitSuccess("Page_Login", "login");
                        if (mViewer != null) {
                            closeLoading = false;
                            onLoginSuccess(response);
                        }
                        // The user-track event name is the stored result scene plus a suffix, and
                        // it is sent only when a scene is set.
                        if(!TextUtils.isEmpty(LongLifeCycleUserTrack.getResultScene())) {
                            LongLifeCycleUserTrack.sendUT(LongLifeCycleUserTrack.getResultScene() + "_SUCEESS");
                        }
                        return closeLoading;
                    }
                    else if ("H5".equals(actionType)) {
                        AppMonitor.Alarm.commitFail("Page_Login", "login", String.valueOf(response.code), response.message == null ? "" : response.message);
                        // The web page receives the LoginParam with tokenType set to Login; when
                        // there is no h5Url, the server message is shown as a toast instead.
                        if (loginData != null && !TextUtils.isEmpty(loginData.h5Url)) {
                            String h5Url = loginData.h5Url;
                            loginParam.tokenType = "Login";
                            NavigatorManager.getInstance().navToWebViewPage(mViewer.getBaseActivity(), h5Url, loginParam, loginData);
                        } else {
                            mViewer.toast(response.message, Toast.LENGTH_SHORT);
                        }
                    }
                    else if ("TOAST".equals(actionType)) {
                        AppMonitor.Alarm.commitFail("Page_Login", "login", String.valueOf(response.code), response.message == null ? "" : response.message);
                        if (mViewer != null) {
                            String msg = response.message;
                            // An empty server message falls back to the network error string
                            // resource.
                            if (TextUtils.isEmpty(msg)) {
                                msg = ResourceUtil.getStringById("aliuser_network_error");
                            }
                            mViewer.toast(msg, Toast.LENGTH_SHORT);
                        }
                    }else {
                        AppMonitor.Alarm.commitFail("Page_Login", "login", String.valueOf(response.code), response.message == null ? "" : response.message);
                        if(mViewer != null) {
                            mViewer.toast(response.message, Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    // When there is no action type, the message is shown as a toast only if it has
                    // non-whitespace text.
                    if (response.message != null && !"".equals(response.message.trim())) {
                        if(mViewer != null){
                            mViewer.toast(response.message, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
            // Reached for every non-SUCCESS outcome while the view is active, after any toast or
            // navigation.
            onLoginFail(response);
        }
        return closeLoading;
    }

    public void onLoginSuccess(RpcResponse<LoginReturnData> response) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        if (response != null) {
            LoginReturnData loginData = response.returnValue;
            // Hands the returned login data to LoginDataHelper with false and the browser referrer
            // URL, then announces the login through a local broadcast with the SDK success action.
            LoginDataHelper.processLoginReturnData(false, loginData, LoginStatus.browserRefUrl);
            Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
            boolean sendResult = BroadCastHelper.sendLocalBroadCast(intent);
            TLogAdapter.d(TAG, "send login success broadcast finish:sendResult = " + sendResult);
        }
    }

    /**
     * 登录失败
     *
     * @param response
     */
    public void onLoginFail(RpcResponse<LoginReturnData> response) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // Resets the last cookie refresh time to 0 before broadcasting the failure with the
        // response code and message.
        LoginStatus.setLastRefreshCookieTime(0L);
        BroadCastHelper.sendLoginFailBroadcast(mLoginParam, String.valueOf(response.code), response.message);
    }

    @Override
    public void onDestory() {
        // Clearing the view makes every pending callback, and loginResultAction, skip UI work when
        // a request finishes late.
        mViewer = null;
    }
}
