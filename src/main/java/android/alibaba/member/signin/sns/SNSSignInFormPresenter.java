/*
 * Runs the SNS sign-up request for SNSSignInFormFragment and reports the outcome back to it.
 * submitSNSForm collects the Wua values and shows the loading view. It then queues a job that
 * calls snsLoginAfterAddInfo and, on a 200 answer, signs in with the form's email and password.
 * The error and success callbacks hide the loading view and call the fragment's success or failure
 * hooks. MemberApiDelegate gets a login callback only when the sign-in produced an AccountInfo.
 */
package android.alibaba.member.signin.sns;

import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.sdk.api.ApiSNSSignIn;
import android.alibaba.member.sdk.api.ApiSNSSignIn_ApiWorker;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.SnsLoginAfterAddInfoEntity;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.WuaUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.support.design.widget.Snackbar;

import com.alibaba.android.sourcingbase.SourcingBase;

@Deprecated
public class SNSSignInFormPresenter extends RxBasePresenter {

    private static final String TAG = SNSSignInFormPresenter.class.getSimpleName();

    private ApiSNSSignIn apiSNSSignIn;

    private SNSSignInFormFragment mViewer;

    public SNSSignInFormPresenter(SNSSignInFormFragment viewer){
        // A new ApiSNSSignIn_ApiWorker is built once for each presenter.
        apiSNSSignIn = new ApiSNSSignIn_ApiWorker();
        mViewer = viewer;
    }

    /**
     * Sends the form's fields with the slide's token, signature and session that the fragment
     * stored in onVerifySuccess. A 200 answer means the member was registered and bound to the SNS
     * account; the member then signs in with the e-mail and password just given.
     */
    public void submitSNSForm(final SNSSignInAccount snsSignInAccount, final String password){
        // These stay empty strings when getWuaToken returns null, so the request still receives
        // all three arguments.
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
        // The anonymous Job can capture only effectively final values, and the originals are
        // reassigned above, so final copies are made.
        final String fwuaUmidToken = wuaUmidToken;
        final String fuaToken = uaToken;
        final String ftimestamp = timestamp;
        // Filled by the job when the sign-in succeeds, read by the success callback.
        final AccountInfo[] accountInfo = new AccountInfo[1];
        // Shown before the job is queued, and dismissed by both the error and the success
        // callback.
        mViewer.showLoadingControl();

        Async.on(mViewer, new Job<OceanServerResponse<SnsLoginAfterAddInfoEntity>>() {
            @Override
            public OceanServerResponse<SnsLoginAfterAddInfoEntity> doJob() throws Exception {
                // The country is sent as its abbreviation and two arguments are empty strings. The
                // verification token, signature and session id are read from the fragment's fields
                // when the job runs.
                OceanServerResponse<SnsLoginAfterAddInfoEntity> result = apiSNSSignIn.snsLoginAfterAddInfo(
                        snsSignInAccount.getFirstName(), snsSignInAccount.getLastName(),
                        snsSignInAccount.getCompany(), snsSignInAccount.getCountryAbbr(),
                        snsSignInAccount.getEmail(), password, snsSignInAccount.getToken(),
                        snsSignInAccount.getSnsType(), "", snsSignInAccount.getUserId(), fwuaUmidToken,
                        fuaToken, ftimestamp, mViewer.mNCToken, mViewer.mNCSignature, mViewer.mNCSessionId, "");
                if (result != null && result.responseCode == 200) {
                    // The login runs inside the same job so the success callback can see its
                    // AccountInfo. If the result stays null, no login callback is made.
                    accountInfo[0] = BizMember.getInstance().memberAccountLogin(snsSignInAccount.getEmail(), password, true);
                }
                return result;
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                // An exception from either the request or the login ends up here, so a 200
                // registration whose login throws is reported as a failure.
                mViewer.dismisLoadingControl();
                mViewer.onRequestSNSLoginAfterAddInfoFailed();
            }
        }).success(new Success<OceanServerResponse<SnsLoginAfterAddInfoEntity>>() {
            @Override
            public void result(OceanServerResponse<SnsLoginAfterAddInfoEntity> result) {
                mViewer.dismisLoadingControl();
                // The code is checked again because the job returns non-200 responses normally
                // instead of throwing.
                if (result != null && result.responseCode == 200) {
                    if (accountInfo[0] != null) {
                        MemberApiDelegate.getInstance().loginCallback(accountInfo[0].memberId, password);
                    }
                    mViewer.onRequestSNSLoginAfterAddInfo();
                } else {
                    // A refused answer shows the server's message and keeps the form.
                    if (result != null) {
                        mViewer.showSnackBar(result.errorMsg, Snackbar.LENGTH_SHORT);
                    }
                    mViewer.onRequestSNSLoginAfterAddInfoFailed();
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    @Override
    public void onViewerDestroy() {
        super.onViewerDestroy();
    }
}
