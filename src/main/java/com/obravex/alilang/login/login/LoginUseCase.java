/*
 * Drives password login and one-step login and writes the results into the Session from
 * LoginContext. A password login first gets a UMID security token through UmidHelper and then
 * calls LoginInteractor.login. Depending on the returned account type and device owner, it then
 * fails, passes an auth code to a second authentication step through onNext, or exchanges the auth
 * code for access and refresh tokens and finishes. Session, executor and context are read from the
 * LoginContext singleton in the constructor, so LoginContext must be ready before an instance is
 * created.
 */
package com.obravex.alilang.login.login;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obravex.alilang.login.LoginManager;
import com.obravex.alilang.login.R;
import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.login.onestep.OneStepSessionData;
import com.obravex.alilang.login.login.onestep.OneStepSessionManager;
import com.obravex.alilang.login.login.onestep.VerifyData;
import com.obravex.alilang.login.mvp.interactor.UseCase;
import com.obravex.alilang.login.network.MessageHandler;
import com.obravex.alilang.login.network.NetworkClient;
import com.obravex.alilang.login.session.Session;
import com.obravex.alilang.login.session.TokenInfo;
import com.obravex.alilang.login.session.UmidInfo;
import com.obravex.alilang.login.session.UserInfo;

import java.util.concurrent.Executor;

public class LoginUseCase extends UseCase {

    /**
     * Local error codes in the -23xx range, reported through Callback.onError next to codes from
     * the network layer. OneStepInteractor also uses the one-step codes.
     */
    static final int ERROR_FAILED_TO_GET_SECURITY_TOKEN = -2301;
    static final int ERROR_NOT_SUPPORT_PUBLIC_ACCOUNT = -2302;
    static final int ERROR_NOT_DEVICE_OWNER = -2303;
    static final int ERROR_EMPTY_AUTH_CODE = -2304;
    static final int ERROR_ONE_STEP_SESSION_EMPTY = -2305;
    static final int ERROR_LAUNCH_ALILANG_FAILED = -2306;
    private final LoginInteractor mInteractor = new LoginInteractor();
    private final Session mSession;
    private final Executor mExecutor;
    private final Context mContext;

    LoginUseCase() {
        LoginContext loginContext = LoginContext.getInstance();
        mSession = loginContext.getSession();
        mExecutor = loginContext.getExecutor();
        mContext = loginContext.getContext();
    }

    /**
     * Runs on mExecutor, so the synchronous UMID initialisation stays off the calling thread.
     * userName must not be null because it is trimmed inside the task, while the password is
     * passed untrimmed. An empty token ends with ERROR_FAILED_TO_GET_SECURITY_TOKEN and no login
     * request is made.
     */
    void Login(final String userName, final String password, final Callback<Boolean, NextStepData> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UmidHelper.Result umidResult = UmidHelper.getSecurityToken(mContext,
                        !LoginContext.getInstance().isDebug());
                mSession.checkCertInfo();
                if (TextUtils.isEmpty(umidResult.token)) {
                    callOnError(callback, ERROR_FAILED_TO_GET_SECURITY_TOKEN,
                            getErrMsgForSecurityToken(umidResult.returnCode));
                } else {
                    doLogin(userName.trim(), password, umidResult.token, callback);
                }
            }
        });
    }

    /**
     * Unlike Login, this performs the synchronous UMID initialisation on the calling thread before
     * any network call.
     */
    void verifyOneStepLogin(String verifySessionId, String verifyEventId, Callback<Boolean, Void> callback) {
        UmidHelper.Result umidResult = UmidHelper.getSecurityToken(mContext,
                !LoginContext.getInstance().isDebug());
        mSession.checkCertInfo();
        if (TextUtils.isEmpty(umidResult.token)) {
            callOnError(callback, ERROR_FAILED_TO_GET_SECURITY_TOKEN,
                    getErrMsgForSecurityToken(umidResult.returnCode));
        } else {
            doVerifyLogin(verifySessionId, verifyEventId, umidResult.token, callback);
        }
    }

    /**
     * On success the one-step session in OneStepSessionManager is cleared first. Then user info,
     * UMID info and both tokens are stored, and the flow finishes with the public-account exchange
     * flag.
     */
    private void doVerifyLogin(String verifySessionId, String verifyEventId, final String token, final Callback<Boolean, Void> callback) {
        mInteractor.oneStepVerifyLogin(token, verifySessionId, verifyEventId, new NetworkClient.Callback<VerifyData>() {
            @Override
            public void onResult(VerifyData result) {
                OneStepSessionManager.getInstance().clear();
                mSession.setLoginInfo(transformUserInfo(result, ""), transformUmidInfo(result.umid, token));
                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.accessToken = result.accessToken;
                tokenInfo.refreshToken = result.refreshToken;
                mSession.setTokenInfo(tokenInfo);
                callOnFinished(callback, needExchangePublicAccount(result.publicAccountAmount));
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callOnError(callback, errCode, errMsg);
            }
        });
    }

    private void doLogin(final String userName, final String password,
                         final String token, final Callback<Boolean, NextStepData> callback) {

        mInteractor.login(userName, password, token, new NetworkClient.Callback<LoginData>() {
            @Override
            public void onResult(LoginData result) {
                // Account types 3, 4 and 5 are rejected before the owner is examined, so such an
                // account fails even if it holds the device. The error paths call this anonymous
                // callback's own onError, which forwards to callOnError.
                if ("3".equals(result.accountType) || "4".equals(result.accountType) || "5".equals(result.accountType)) {
                    // 暂不支持公有账号
                    onError(ERROR_NOT_SUPPORT_PUBLIC_ACCOUNT,
                            mContext.getString(R.string.alilang_login_public_account_tip, result.accountOwnerInfo, userName));
                } else if (TextUtils.isEmpty(result.owner)) {
                    // 没有设备持有者
                    NextStepData nextStepData = new NextStepData();
                    nextStepData.authCode = result.authCode;
                    nextStepData.needExchangeAccount = needExchangePublicAccount(result.publicAccountAmount);
                    // Login info is stored before goToSecondAuth checks the auth code, so an empty
                    // auth code still leaves it in the Session.
                    mSession.setLoginInfo(transformUserInfo(result, userName),
                            transformUmidInfo(result.umid, token));
                    goToSecondAuth(nextStepData, callback);
                } else if (TextUtils.equals(result.owner, result.empId)) {
                    // 该用户是设备的持有者
                    mSession.setLoginInfo(transformUserInfo(result, userName),
                            transformUmidInfo(result.umid, token));
                    // Login info is saved before the token exchange; if the exchange fails,
                    // getAccessToken's error handler clears the whole Session again.
                    getAccessToken(result.authCode, callback, needExchangePublicAccount(result.publicAccountAmount));
                } else {
                    // 设备已登录其他用户
                    onError(ERROR_NOT_DEVICE_OWNER,
                            mContext.getString(R.string.alilang_login_has_device_owner, result.empId));
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callOnError(callback, errCode, errMsg);
            }
        });
    }

    /**
     * True only when the server reports at least one public account and LoginManager has
     * public-account login enabled. For example, a count of 2 with the flag on gives true, and a
     * count of 0 gives false whatever the flag is.
     */
    private boolean needExchangePublicAccount(int publicAccountCount) {
        return publicAccountCount > 0 && LoginManager.getInstance().isLoginPublicAccount();
    }

    private void goToSecondAuth(NextStepData nextStepData,
                                Callback<Boolean, NextStepData> callback) {
        // An empty auth code cannot drive the second step, so it is reported as a response format
        // error with ERROR_EMPTY_AUTH_CODE instead of calling onNext.
        if (TextUtils.isEmpty(nextStepData.authCode)) {
            callOnError(callback, ERROR_EMPTY_AUTH_CODE,
                    mContext.getString(R.string.alilang_service_response_format_error));
        } else {
            callOnNext(callback, nextStepData);
        }
    }

    private UserInfo transformUserInfo(LoginData loginData, String account) {
        UserInfo userInfo = new UserInfo();
        userInfo.department = loginData.departmentDesc;
        userInfo.empId = loginData.empId;
        userInfo.isMainland = loginData.mainland;
        userInfo.lastName = loginData.lastName;
        userInfo.nickName = loginData.nickName;
        // Prefers the server's realAccount. For example, an empty realAccount with account "abc"
        // gives userId "abc".
        userInfo.userId = !TextUtils.isEmpty(loginData.realAccount) ? loginData.realAccount : account;
        return userInfo;
    }

    /**
     * Same mapping as for LoginData but without department. The one-step caller passes an empty
     * account, so userId stays empty when realAccount is empty.
     */
    private UserInfo transformUserInfo(VerifyData verifyData, String account) {
        UserInfo userInfo = new UserInfo();
        userInfo.empId = verifyData.empId;
        userInfo.isMainland = verifyData.mainland;
        userInfo.lastName = verifyData.lastName;
        userInfo.nickName = verifyData.nickName;
        userInfo.userId = !TextUtils.isEmpty(verifyData.realAccount) ? verifyData.realAccount : account;
        return userInfo;
    }

    private UmidInfo transformUmidInfo(String umid, String securityToken) {
        UmidInfo umidInfo = new UmidInfo();
        umidInfo.umid = umid;
        umidInfo.securityToken = securityToken;
        return umidInfo;
    }

    @NonNull
    private String getErrMsgForSecurityToken(int errorCode) {
        // Return codes 904 and 908 are shown as a network error. Any other code, including the
        // default -1, gets the generic security-token failure message.
        return (errorCode == 904
                || errorCode == 908)
                ? mContext.getString(R.string.alilang_network_error)
                : mContext.getString(R.string.alilang_login_failed_get_security_token);
    }

    private void getAccessToken(String authCode, final Callback<Boolean, NextStepData> callback, final boolean needExchangePublicAccount) {
        if (TextUtils.isEmpty(authCode)) {
            callback.onError(ERROR_EMPTY_AUTH_CODE,
                    mContext.getString(R.string.alilang_service_response_format_error));
            return;
        }

        mInteractor.getAccessToken(authCode, new NetworkClient.Callback<AccessTokenData>() {
            @Override
            public void onResult(AccessTokenData result) {
                // Both tokens are required. If either is empty, the response goes through this
                // callback's own onError as ERROR_DATA_FORMAT, which also clears the Session.
                if (TextUtils.isEmpty(result.accessToken) || TextUtils.isEmpty(result.refreshToken)) {
                    onError(MessageHandler.ERROR_DATA_FORMAT,
                            mContext.getString(R.string.alilang_service_response_format_error));
                    return;
                }

                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.accessToken = result.accessToken;
                tokenInfo.refreshToken = result.refreshToken;
                mSession.setTokenInfo(tokenInfo);

                callOnFinished(callback, needExchangePublicAccount);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Clearing the Session removes the login info that doLogin stored before the
                // exchange.
                mSession.clear();
                callOnError(callback, errCode, errMsg);
            }
        });
    }

    /**
     * Passes the server's session data on unchanged, even when it is null or has empty fields;
     * OneStepInteractor checks them.
     */
    void quireOneStepLoginSession(final Callback<OneStepSessionData, Void> callback) {
        mInteractor.getOneStepSessionRequest(new NetworkClient.Callback<OneStepSessionData>() {
            @Override
            public void onResult(OneStepSessionData result) {
                callOnFinished(callback, result);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callOnError(callback, errCode, errMsg);
            }
        });
    }

    /**
     * Carries what the second authentication step needs: the auth code and whether a
     * public-account exchange should follow.
     */
    static class NextStepData {
        String authCode;
        boolean needExchangeAccount;
    }
}
