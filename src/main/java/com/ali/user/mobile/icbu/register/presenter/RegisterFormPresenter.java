/*
 * Submits a filled-in registration form through RegisterServiceImpl and routes the server's
 * actionType to the view. SUCCESS broadcasts a register-success action and hands over the
 * continueLoginToken. MAINLANDSMS and OVERSEASMS send the flow to the matching SMS-verification
 * call. Everything else, including errors, ends in onRegisterFail. Tracking and monitor names get
 * the suffix "_" plus thirdType when a third-party type is set. Callbacks do nothing once
 * onDestory has cleared mViewer or the view is inactive.
 */
package com.ali.user.mobile.icbu.register.presenter;

import android.text.TextUtils;

import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.icbu.base.BasePresenter;
import com.ali.user.mobile.icbu.register.ui.form.RegisterFormView;
import com.ali.user.mobile.log.AppMonitorAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.model.OceanRegisterParam;
import com.ali.user.mobile.register.service.icbu.impl.RegisterServiceImpl;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResponseData;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResult;
import com.taobao.login4android.broadcast.LoginAction;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class RegisterFormPresenter implements BasePresenter {

    /**
     * Target of all result calls; it is cleared by onDestory, so every callback checks it before
     * use.
     */
    private RegisterFormView mViewer;

    public RegisterFormPresenter() {

    }

    public RegisterFormPresenter(RegisterFormView viewer) {
        mViewer = viewer;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestory() {
        mViewer = null;
    }

    private static final String TAG = RegisterFormPresenter.class.getSimpleName();

    /**
     * Register
     */
    public void register(final OceanRegisterParam registParam) {
        // The request is sent without checking the view; a result that arrives when no live view
        // is present is dropped by the callbacks.
        RegisterServiceImpl registerService = new RegisterServiceImpl();
        registerService.register(registParam, new RpcRequestCallback() {

            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                if (null == mViewer || !mViewer.isActive()) {
                    return;
                }
                // Event-name suffix: thirdType "sns" yields "Register_Result_sns", while a null or
                // empty thirdType yields plain "Register_Result".
                String from = "";
                if (!TextUtils.isEmpty(registParam.thirdType)) {
                    from = "_" + registParam.thirdType;
                }
                OceanRegisterResponseData registerResultData = (OceanRegisterResponseData) rpcResponse;
                // The cast of a null response is null, so a null rpcResponse skips every branch
                // and reaches the failure reporting with code 0 and message "".
                if (null != registerResultData) {
                    if ("SUCCESS".equals(rpcResponse.actionType)) {// 注册成功
                        Properties properties = new Properties();
                        properties.setProperty("result", "continueLoginToken");
                        UserTrackAdapter.sendUT("ICBU_Page_Reg", "Register_Result" + from, properties);
                        AppMonitorAdapter.commitSuccess("Page_Member_Register", "Register_Result" + from);
                        // SUCCESS without returnValue does not return here. It continues to
                        // commitFail and onRegisterFail below, after commitSuccess has already
                        // been recorded.
                        if (null != registerResultData.returnValue) {
                            Map<String, String> loginExtData = new HashMap<String, String>();
                            loginExtData.put("snsType", registParam.thirdType);
                            // Broadcast extras carry snsType as the form's thirdType, which may be
                            // null or empty for a plain registration.
                            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_REGISTER_SUCCESS, loginExtData);
                            mViewer.onRegisterSuccess(((OceanRegisterResult) registerResultData.returnValue).
                                    continueLoginToken);
                            return;
                        }
                    } else if ("MAINLANDSMS".equals(rpcResponse.actionType)) { // 需要短信验证（大陆手机）
                        Properties properties = new Properties();
                        properties.setProperty("result", "MAINLANDSMS");
                        UserTrackAdapter.sendUT("ICBU_Page_Reg", "Register_Result" + from, properties);
                        if (null != registerResultData.returnValue) {
                            // The raw returnValue goes to the view unconverted; without it this
                            // branch falls through to the failure reporting.
                            mViewer.onRegisterCNSMS(registerResultData.returnValue);
                            return;
                        }
                    } else if ("OVERSEASMS".equals(rpcResponse.actionType)) { // 需要短信验证（海外手机）
                        Properties properties = new Properties();
                        properties.setProperty("result", "OVERSEASMS");
                        UserTrackAdapter.sendUT("ICBU_Page_Reg", "Register_Result" + from, properties);
                        // Unlike the other branches, this always returns, even when returnValue is
                        // null. The view gets the request converted by toSendOverSeaSMS plus
                        // whatever returnValue holds.
                        mViewer.onRegisterForeignSMS(registParam.toSendOverSeaSMS(),
                                registerResultData.returnValue);
                        return;
                    }
                }
                // Reached for an unknown actionType, a null response, or SUCCESS/MAINLANDSMS
                // without returnValue. The failure code is the response code as a string, or ""
                // when the response is null.
                AppMonitorAdapter.commitFail("Page_Member_Register", "Register_Result" + from, "0", rpcResponse == null ? "" : String.valueOf(rpcResponse.code));
                mViewer.onRegisterFail(rpcResponse == null ? 0 : rpcResponse.code, rpcResponse == null ? "" : rpcResponse.message);
            }

            @Override
            public void onSystemError(RpcResponse rpcResponse) {
                if (null == mViewer || !mViewer.isActive()) {
                    return;
                }

                // The view is told first; the monitor failure is recorded afterwards with the same
                // suffix rule as onSuccess. No UserTrack event is sent on this path.
                mViewer.onRegisterFail(rpcResponse == null ? 0 : rpcResponse.code, rpcResponse == null ? "" : rpcResponse.message);
                String from = "";
                if (!TextUtils.isEmpty(registParam.thirdType)) {
                    from = "_" + registParam.thirdType;
                }
                AppMonitorAdapter.commitFail("Page_Member_Register", "Register_Result" + from, "0", rpcResponse == null ? "" : String.valueOf(rpcResponse.code));
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                if (null == mViewer || !mViewer.isActive()) {
                    return;
                }

                // Same handling as onSystemError: the view failure call comes first, then the
                // monitor failure with the response code.
                mViewer.onRegisterFail(rpcResponse == null ? 0 : rpcResponse.code, rpcResponse == null ? "" : rpcResponse.message);
                String from = "";
                if (!TextUtils.isEmpty(registParam.thirdType)) {
                    from = "_" + registParam.thirdType;
                }
                AppMonitorAdapter.commitFail("Page_Member_Register", "Register_Result" + from, "0", rpcResponse == null ? "" : String.valueOf(rpcResponse.code));
            }
        });
    }
}
