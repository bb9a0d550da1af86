/*
 * Drives SNS sign-in for FragmentMemberSignIn. Each public request gathers Wua tokens, falling
 * back to empty strings, and runs a BizSnsSignIn or BizMember call through Async on a background
 * queue. The result comes back to the fragment through its callbacks. A successful bind-login
 * becomes an AccessToken for the view, while other response codes are routed by
 * handleSNSLoginResponse to an email-already-registered, incomplete-info or failure callback.
 * loginWithToken logs in with an access token, reports failures to the server and, on success,
 * opens a per-account database cache. onViewerDestroy clears the view reference, so the callbacks
 * check it for null before use.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.sdk.api.ApiSNSSignIn;
import android.alibaba.member.sdk.api.ApiSNSSignIn_ApiWorker;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.biz.BizSnsSignIn;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ServerStatusExceptionMessage;
import android.alibaba.member.sdk.pojo.SnsBindLoginEntity;
import android.alibaba.member.sdk.pojo.SnsLoginWithConflictEntity;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.SupportManager;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.WuaUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.async.extension.Job3;
import android.nirvana.core.cache.DatabaseCache;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.taobao.statistic.TBS;

public class MemberSignInPresenter extends RxBasePresenter{
    private static final String TAG = "MemberSignInPresenter";

    /**
     * Set to null in onViewerDestroy; after that, callbacks that check it skip their view updates.
     */
    private FragmentMemberSignIn mViewer;
    private ApiSNSSignIn apiSNSSignIn;

    public MemberSignInPresenter(FragmentMemberSignIn mViewer){
        this.mViewer = mViewer;
        apiSNSSignIn = new ApiSNSSignIn_ApiWorker();
    }

    /**
     * Returns with no effect when the account or the view is null. Otherwise it shows the loading
     * control and fires the bind-login on the network queue.
     */
    public void requestSNSLogin(final SNSSignInAccount snsSignInAccount) {
        if(snsSignInAccount == null || mViewer == null){
            return;
        }
        mViewer.showLoadingControl();

        // Empty strings are sent when getWuaToken returns null, so the request still goes out
        // without device tokens.
        String wuaUmidToken = "";
        String uaToken = "";
        String timestamp = "";
        WuaUtil.Wua wua = BizMember.getInstance().getWuaToken(SourcingBase.getInstance()
                .getApplicationContext());
        if (wua != null) {
            wuaUmidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            timestamp = String.valueOf(wua.getActionTime());
        }

        // The token locals are reassigned above, so they are not effectively final and cannot be
        // captured by the anonymous class. Job3 hands them to doJob as arguments instead. The two
        // trailing empty strings are passed to snsBindLogin as they are.
        Async.on(mViewer, new Job3<OceanServerResponse<SnsBindLoginEntity>,String,String,String>(wuaUmidToken,uaToken,timestamp) {
            @Override
            public OceanServerResponse<SnsBindLoginEntity> doJob(String wuaUmidToken,String uaToken,String timestamp) throws Exception {
                return BizSnsSignIn.getInstance().snsBindLogin(snsSignInAccount.getSnsType(),
                        snsSignInAccount.getToken(), snsSignInAccount.getUserId(), snsSignInAccount.getEmail(),wuaUmidToken,uaToken,timestamp,"","");
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                // On error only the loading control is dismissed; no failure callback reaches the
                // view from here.
                if(mViewer != null) {
                    mViewer.dismisLoadingControl();
                }
            }
        }).success(new Success<OceanServerResponse<SnsBindLoginEntity>>() {
            @Override
            public void result(OceanServerResponse<SnsBindLoginEntity> result) {
                if (result != null) {
                    // Only responseCode 200 takes the token path. Every other code goes to
                    // handleSNSLoginResponse.
                    if (result.responseCode == 200) {
                        SnsBindLoginEntity snsBindLoginEntity = null;
                        try {
                            snsBindLoginEntity = result.getBody(SnsBindLoginEntity.class);
                        } catch (InvokeException e) {
                            e.printStackTrace();
                        }
                        // If the body is missing or cannot be parsed, the callback returns without
                        // calling the view at all.
                        if (null == snsBindLoginEntity) {
                            return;
                        }

                        // The server's email replaces the account's only when it is non-empty, so
                        // an empty value keeps the email the user signed in with.
                        String keyUserAccount = snsBindLoginEntity.getEmail();
                        if (!TextUtils.isEmpty(keyUserAccount)) {
                            snsSignInAccount.setEmail(keyUserAccount);
                        }

                        // The six token fields are copied one to one into a new AccessToken. The
                        // view receives it together with the account, whose email may have just
                        // been updated.
                        AccessToken accessToken = new AccessToken();
                        accessToken.setAccessToken(snsBindLoginEntity.getAccessToken());
                        accessToken.setAliId(snsBindLoginEntity.getAliId());
                        accessToken.setRefreshTokenTimeout(snsBindLoginEntity.getRefreshTokenTimeout());
                        accessToken.setResourceOwnerId(snsBindLoginEntity.getResourceOwnerId());
                        accessToken.setRefreshToken(snsBindLoginEntity.getRefreshToken());
                        accessToken.setAccessTokenTimeout(snsBindLoginEntity.getAccessTokenTimeout());

                        if(mViewer != null){
                            mViewer.onRequestSNSLoginSucceed(snsSignInAccount, accessToken);
                        }
                        return;
                    }
                    // getBody can throw InvokeException while parsing. The exception is printed
                    // and the view gets no callback.
                    try {
                        handleSNSLoginResponse(snsSignInAccount, result);
                    } catch (InvokeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Handles non-200 bind-login results and does nothing if any argument or the view is null. For
     * 1004 and 1009 the body is parsed and passed through checkUserId; a null body or a mismatched
     * user id means no callback fires. Any other code reports onRequestSNSLoginFailed.
     */
    private void handleSNSLoginResponse(SNSSignInAccount snsSignInAccount, OceanServerResponse<SnsBindLoginEntity> response) throws InvokeException {
        if (snsSignInAccount != null && response != null && mViewer != null) {
            switch (response.responseCode) {
                case 1004: {
                    /** 用户邮箱已存在 */
                    SnsBindLoginEntity snsBindLoginEntity = response.getBody(SnsBindLoginEntity.class);
                    if (snsBindLoginEntity != null && checkUserId(snsSignInAccount, snsBindLoginEntity.getUserId())) {
                        snsSignInAccount.setEmail(snsBindLoginEntity.getEmail());
                        mViewer.onSNSEmailAlreadyReg(snsSignInAccount);
                    }
                    break;
                }
                case 1009: {
                    /** 用户信息不完整,需要填写注册信息 */
                    SnsBindLoginEntity snsBindLoginEntity = response.getBody(SnsBindLoginEntity.class);
                    if (snsBindLoginEntity != null && checkUserId(snsSignInAccount, snsBindLoginEntity.getUserId())) {
                        // The profile fields held by the server are copied onto the account, so
                        // onSNSUserInfoIsNotValid receives them. getCompanyName goes to company
                        // and getCountryName to the full country name.
                        snsSignInAccount.setFirstName(snsBindLoginEntity.getFirstName());
                        snsSignInAccount.setLastName(snsBindLoginEntity.getLastName());
                        snsSignInAccount.setEmail(snsBindLoginEntity.getEmail());
                        snsSignInAccount.setCompany(snsBindLoginEntity.getCompanyName());
                        snsSignInAccount.setCountryAbbr(snsBindLoginEntity.getCountryAbbr());
                        snsSignInAccount.setCountryFullName(snsBindLoginEntity.getCountryName());
                        mViewer.onSNSUserInfoIsNotValid(snsSignInAccount);
                    }
                    break;
                }
                default: {
                    mViewer.onRequestSNSLoginFailed(snsSignInAccount);
                    break;
                }
            }
        }
    }

    /**
     * Sends loginResult, failReason and the value of TBS.Adv.getUtsid() along with the account and
     * the Wua tokens. A null account returns at once. Unlike requestSNSLogin, no loading control
     * is shown here and a null view is not checked before firing.
     */
    public void requestSNSLoginWhenConflict(final SNSSignInAccount snsSignInAccount, final boolean loginResult, final String failReason) {
        if(null == snsSignInAccount){
            return;
        }

        String wuaUmidToken = "";
        String uaToken = "";
        String timestamp = "";
        WuaUtil.Wua wua = BizMember.getInstance().getWuaToken(SourcingBase.getInstance()
                .getApplicationContext());
        if (wua != null) {
            wuaUmidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            timestamp = String.valueOf(wua.getActionTime());
        }
        // These final copies let the anonymous Job capture the tokens, because the locals above
        // are reassigned.
        final String fwuaUmidToken = wuaUmidToken;
        final String fuaToken = uaToken;
        final String ftimestamp = timestamp;

        Async.on(mViewer, new Job<OceanServerResponse<SnsLoginWithConflictEntity>>() {
            @Override
            public OceanServerResponse<SnsLoginWithConflictEntity> doJob() throws Exception {
                return BizSnsSignIn.getInstance().snsLoginWhenConflict(snsSignInAccount.getToken(), snsSignInAccount.getUserId(),
                        snsSignInAccount.getEmail(), snsSignInAccount.getSnsType(), TBS.Adv.getUtsid(),
                        loginResult, failReason,fwuaUmidToken ,fuaToken ,ftimestamp);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if(mViewer != null) {
                    mViewer.onRequestSNSLoginWhenConflictFailed(snsSignInAccount);
                }
            }
        }).success(new Success<OceanServerResponse<SnsLoginWithConflictEntity>>() {
            @Override
            public void result(OceanServerResponse<SnsLoginWithConflictEntity> result) {
                // Any result that is not a 200 response, including null, reports
                // onRequestSNSLoginWhenConflictFailed before handleSNSLoginWhenConflictResponse
                // runs.
                if (result != null && result.responseCode == 200) {
                    if(mViewer != null) {
                        mViewer.onRequestSNSLoginWhenConflict(snsSignInAccount);
                    }
                } else {
                    if(mViewer != null) {
                        mViewer.onRequestSNSLoginWhenConflictFailed(snsSignInAccount);
                    }
                    handleSNSLoginWhenConflictResponse(snsSignInAccount, result);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void handleSNSLoginWhenConflictResponse(SNSSignInAccount snsSignInAccount, OceanServerResponse<SnsLoginWithConflictEntity> response) {
        if (snsSignInAccount != null && response != null) {
            switch (response.responseCode) {
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Returns true when the server sent no user id or one equal to the account's. For example,
     * server id "a1" against account id "b2" gives false, which suppresses the 1004 and 1009
     * callbacks.
     */
    private boolean checkUserId(SNSSignInAccount snsSignInAccount, String userid) {
        /** 检查是否有效的 userid */
        return userid == null || userid.equals(snsSignInAccount.getUserId());
    }

    /**
     * 根据ID和Token登录
     */
    public void loginWithToken(final String accountName, final AccessToken accessToken) {
        // A one-element array lets the job record the error message and the later callbacks read
        // it, since a captured local cannot be reassigned.
        final ServerStatusExceptionMessage[] mErrorMessages = new ServerStatusExceptionMessage[1];
        // Fired on the database queue rather than the network queue. The job both logs in and
        // initialises the personal database cache.
        Async.on(mViewer, new Job<AccountInfo>() {
            @Override
            public AccountInfo doJob() throws Exception {
                AccountInfo accountInfo = null;
                String serverStatusErrorCode = "";
                // A ServerStatusException keeps its numeric code and the parsed server error. An
                // InvokeException becomes a message whose error_code is "-1" followed by the code,
                // so code 5 gives "-15". Any other Throwable is swallowed and leaves accountInfo
                // null with no message.
                try {
                    accountInfo = BizMember.getInstance().memberAccountLoginWithAccessToken(
                            accessToken, true);
                } catch (ServerStatusException e) {
                    serverStatusErrorCode = String.valueOf(e.code);
                    e.printStackTrace();
                    mErrorMessages[0] = e.getServerError(ServerStatusExceptionMessage.class);
                } catch (InvokeException e) {
                    mErrorMessages[0] = new ServerStatusExceptionMessage();
                    mErrorMessages[0].setError_code("-1" + String.valueOf(e.code));
                    mErrorMessages[0].setError_message(e.getMessage());
                } catch (Throwable e) {
                }
                // A failed login is posted to the server with both error codes, and either may be
                // empty; an InvokeException, for instance, leaves serverStatusErrorCode as "". The
                // report is skipped once the view is gone, because it needs the view's activity.
                if (accountInfo == null) {
                    String loginErrorCodeStr = "";
                    if (mErrorMessages[0] != null) {
                        loginErrorCodeStr = mErrorMessages[0].error_code;
                    }
                    try {
                        if(mViewer != null) {
                            BizMember.getInstance().postLoginErrorInfoToServer(serverStatusErrorCode, loginErrorCodeStr, "1",
                                    AppCollectedInfoUtil.initNetworkType(mViewer.getActivity()),
                                    ApplicationUtil.getVersion(mViewer.getActivity().getApplicationContext()), "havana");
                        }
                    } catch (ServerStatusException | InvokeException e) {
                        e.printStackTrace();
                    }
                } else {

                    // The database name comes from the logged-in loginId: "abc" gives "db_abc.db",
                    // so each account gets its own personal cache.
                    String lastMemberAccount = String.format("db_%s.db", BizMember.getInstance().getLoginAccountInfo().loginId);
                    DatabaseCache.getInstance().initPersonalContext(
                            SourcingBase.getInstance().getApplicationContext(),
                            lastMemberAccount, 99, SupportManager.getPersonalSQLiteOpenHelperBuilder());
                }
                // doJob returns normally even when the login fails, so the success callback
                // receives the null accountInfo together with any recorded message. The error
                // callback runs only if an exception escapes, for example from the cache setup.
                return accountInfo;
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if(mViewer != null){
                    mViewer.onLoginResultAction(null, accountName, null, mErrorMessages[0]);
                }
            }
        }).success(new Success<AccountInfo>() {
            @Override
            public void result(AccountInfo accountInfo) {
                if(mViewer != null){
                    mViewer.onLoginResultAction(accountInfo, accountName, null, mErrorMessages[0]);
                }
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Drops the view so that pending async callbacks skip their view updates.
     */
    @Override
    public void onViewerDestroy() {
        super.onViewerDestroy();
        mViewer = null;
    }
}
