/*
 * Runs the SMS step of registration: sendSMS requests the first code, resendSMS requests another,
 * and verifySMS checks the code the user typed. Each wraps one RegisterServiceImpl call whose
 * callbacks log a UserTrackAdapter event (Send_Msg_Result, Send_Msg_Then_Result or
 * Check_Msg_Result) and then update the view if it still exists. A successful send starts a 60 000
 * ms countdown on the view, and a failed send shows the server message. A successful verification
 * hands the continueLoginToken to the view; a failed one is also recorded with AppMonitorAdapter.
 * mViewer is cleared by onDestory, which is why callbacks test it before every view call.
 */
package com.ali.user.mobile.icbu.register.presenter;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.icbu.base.BasePresenter;
import com.ali.user.mobile.icbu.register.ui.sms.RegisterSMSVerificationView;
import com.ali.user.mobile.log.AppMonitorAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.model.OceanRegisterParam;
import com.ali.user.mobile.register.service.icbu.impl.RegisterServiceImpl;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResponseData;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResult;

import java.util.Properties;

public class RegisterSMSVerificationPresenter implements BasePresenter {

    /**
     * Receives countdown, send-failure and verification results; it is null after onDestory.
     */
    private RegisterSMSVerificationView mViewer;

    /**
     * Private, so outside callers can only build this presenter with a view.
     */
    private RegisterSMSVerificationPresenter() {

    }

    public RegisterSMSVerificationPresenter(RegisterSMSVerificationView viewer) {
        mViewer = viewer;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestory() {
        mViewer = null;
    }

    private static final String TAG = RegisterSMSVerificationPresenter.class.getSimpleName();

    /**
     * resend sms of register
     *
     * @param registParam param
     */
    public void resendSMS(final OceanRegisterParam registParam) {
        RegisterServiceImpl registerService = new RegisterServiceImpl();
        registerService.resendSMS(registParam, new RpcRequestCallback() {

            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                // Tracking runs before any view check, so the event is logged even when the view
                // is gone.
                Properties properties = new Properties();
                properties.setProperty("result", "T");
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Send_Msg_Then_Result", properties);
                // Only null is checked here, not isActive, so an inactive view that is not yet
                // destroyed still gets the countdown; sendSMS checks both.
                if (null != mViewer) {
                    // 60 * 1000l is 60 000 milliseconds, one minute, before the view's countdown
                    // ends.
                    mViewer.countDownTextView(60 * 1000l);
                }
            }

            @Override
            public void onSystemError(RpcResponse rpcResponse) {
                Properties properties = new Properties();
                properties.setProperty("result", "F");
                // Failure events use the four-argument sendUT with the server message as an extra
                // value, or "" when the response is null.
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Send_Msg_Then_Result", rpcResponse == null ? "" : rpcResponse.message, properties);

                if (null == mViewer || !mViewer.isActive()) {
                    return;
                }

                // The view gets the server message, or "" for a null response, to show as the send
                // failure.
                mViewer.onSMSSendFail(rpcResponse == null ? "" : rpcResponse.message);
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                Properties properties = new Properties();
                properties.setProperty("result", "F");
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Send_Msg_Then_Result", rpcResponse == null ? "" : rpcResponse.message, properties);

                if (null == mViewer || !mViewer.isActive()) {
                    return;
                }

                mViewer.onSMSSendFail(rpcResponse == null ? "" : rpcResponse.message);
            }
        });
    }

    /**
     * send sms of register
     *
     * @param registParam param
     */
    public void sendSMS(OceanRegisterParam registParam) {
        // registParam is not captured by the callbacks here, so unlike resendSMS it need not be
        // final.
        RegisterServiceImpl registerService = new RegisterServiceImpl();
        registerService.sendSMS(registParam, new RpcRequestCallback() {

            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                Properties properties = new Properties();
                properties.setProperty("result", "T");
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Send_Msg_Result", properties);
                // A successful first send starts the same one-minute countdown as a resend, but
                // only on an active view.
                if (null != mViewer && mViewer.isActive()) {
                    mViewer.countDownTextView(60 * 1000l);
                }
            }

            @Override
            public void onSystemError(RpcResponse rpcResponse) {
                Properties properties = new Properties();
                properties.setProperty("result", "F");
                // Logged under Send_Msg_Result, not the resend name, so first sends and resends
                // can be told apart.
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Send_Msg_Result", rpcResponse == null ? "" : rpcResponse.message, properties);

                if (null == mViewer || !mViewer.isActive()) {
                    return;
                }

                mViewer.onSMSSendFail(rpcResponse == null ? "" : rpcResponse.message);
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                Properties properties = new Properties();
                properties.setProperty("result", "F");
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Send_Msg_Result", rpcResponse == null ? "" : rpcResponse.message, properties);

                if (null == mViewer || !mViewer.isActive()) {
                    return;
                }

                mViewer.onSMSSendFail(rpcResponse == null ? "" : rpcResponse.message);
            }
        });
    }

    /**
     * verify sms for register
     *
     * @param registParam param
     */
    public void verifySMS(final OceanRegisterParam registParam) {
        RegisterServiceImpl registerService = new RegisterServiceImpl();
        registerService.verifySMS(registParam, new RpcRequestCallback() {

            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                if (null == mViewer || !mViewer.isActive()) {
                    return;
                }

                // A null response or a response without returnValue triggers no view call and no
                // event, so the view gets no verification result in that case.
                OceanRegisterResponseData verifyResultData = (OceanRegisterResponseData) rpcResponse;
                if (null != verifyResultData && null != verifyResultData.returnValue) {
                    // Only SUCCESS counts as verified; the token is read from returnValue as
                    // OceanRegisterResult.
                    if ("SUCCESS".equals(rpcResponse.actionType)) {
                        Properties properties = new Properties();
                        properties.setProperty("result", "continueLoginToken");
                        UserTrackAdapter.sendUT("ICBU_Page_Msg", "Check_Msg_Result", properties);
                        AppMonitorAdapter.commitSuccess("Page_Member_Register", "Register_Result_Message");
                        mViewer.onSMSVerifyAndRegisterSuccess(((OceanRegisterResult) verifyResultData.returnValue).continueLoginToken);
                    } else {
                        Properties properties = new Properties();
                        properties.setProperty("checkErrorMsg", rpcResponse == null ? "" : rpcResponse.message);
                        UserTrackAdapter.sendUT("ICBU_Page_Msg", "Check_Msg_Result", rpcResponse == null ? "" : "" + rpcResponse.code, properties);
                        AppMonitorAdapter.commitFail("Page_Member_Register", "Register_Result_Message", "0", rpcResponse == null ? "" : String.valueOf(rpcResponse.code));
                        mViewer.onSMSVerifyFail(rpcResponse == null ? "" : rpcResponse.message);
                    }
                }
            }

            @Override
            public void onSystemError(RpcResponse rpcResponse) {
                // Unlike onSuccess, error paths notify the view only if it is live, but still log
                // the event and the monitor failure afterwards.
                if (null != mViewer && mViewer.isActive()) {
                    mViewer.onSMSVerifyFail(rpcResponse == null ? "" : rpcResponse.message);
                }

                Properties properties = new Properties();
                properties.setProperty("checkErrorMsg", rpcResponse == null ? "" : rpcResponse.message);
                // The extra event value is the response code written as a string, for example code
                // 13 becomes "13"; a null response gives "".
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Check_Msg_Result", rpcResponse == null ? "" : "" + rpcResponse.code, properties);
                AppMonitorAdapter.commitFail("Page_Member_Register", "Register_Result_Message", "0", rpcResponse == null ? "" : String.valueOf(rpcResponse.code));
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                // Identical to onSystemError: view message first when live, then tracking and the
                // monitor failure.
                if (null != mViewer && mViewer.isActive()) {
                    mViewer.onSMSVerifyFail(rpcResponse == null ? "" : rpcResponse.message);
                }

                Properties properties = new Properties();
                properties.setProperty("checkErrorMsg", rpcResponse == null ? "" : rpcResponse.message);
                UserTrackAdapter.sendUT("ICBU_Page_Msg", "Check_Msg_Result", rpcResponse == null ? "" : "" + rpcResponse.code, properties);
                AppMonitorAdapter.commitFail("Page_Member_Register", "Register_Result_Message", "0", rpcResponse == null ? "" : String.valueOf(rpcResponse.code));
            }
        });
    }
}
