/*
 * Submits the extra registration details for an SNS account. It gathers Wua tokens, falling back
 * to empty strings, shows the loading control and calls BizSnsSignIn.snsLoginAfterAddInfo on the
 * network queue. It then dismisses the loading control and tells FragmentRegisterForm the outcome.
 * A thrown error, a null result and any non-200 code all end in
 * onRequestSNSLoginAfterAddInfoFailed.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.sdk.api.ApiSNSSignIn;
import android.alibaba.member.sdk.api.ApiSNSSignIn_ApiWorker;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.biz.BizSnsSignIn;
import android.alibaba.member.sdk.pojo.SnsLoginAfterAddInfoEntity;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.WuaUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.android.sourcingbase.SourcingBase;

public class RegisterFormPresenter extends RxBasePresenter {
    private static final String TAG = "RegisterFormPresenter";

    private FragmentRegisterForm mViewer;
    private ApiSNSSignIn apiSNSSignIn;

    public RegisterFormPresenter(FragmentRegisterForm mViewer){
        this.mViewer = mViewer;
        apiSNSSignIn = new ApiSNSSignIn_ApiWorker();
    }

    /**
     * Overload for callers without phone verification: it passes empty strings for mobileNo and
     * smsValidationCode.
     */
    public void requestSNSLoginAfterAddInfo(SNSSignInAccount snsSignInAccount,
                                            String password, String ncToken, String ncSignature,
                                            String ncSessionId) {
        requestSNSLoginAfterAddInfo(snsSignInAccount,
                password, ncToken, ncSignature,
                ncSessionId, "","");
    }

    /**
     * The view is used here and in both callbacks without a null check, so it must be non-null for
     * the whole request.
     */
    public void requestSNSLoginAfterAddInfo(final SNSSignInAccount snsSignInAccount,
                                            final String password, final String ncToken,
                                            final String ncSignature, final String ncSessionId,
                                            final String mobileNo,
                                            final String smsValidationCode) {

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
        // These final copies let the anonymous Job capture the token values, because the locals
        // above are reassigned.
        final String fwuaUmidToken = wuaUmidToken;
        final String fuaToken = uaToken;
        final String ftimestamp = timestamp;
        mViewer.showLoadingControl();

        /** 请求绑定并显示进度条 */
        Async.on(mViewer, new Job<OceanServerResponse<SnsLoginAfterAddInfoEntity>>() {
            @Override
            public OceanServerResponse<SnsLoginAfterAddInfoEntity> doJob() throws Exception {
                // mobileNo goes between the SNS type and the user id, and smsValidationCode comes
                // last, after the three nc values. The order must match the parameters of
                // snsLoginAfterAddInfo.
                return BizSnsSignIn
                        .getInstance()
                        .snsLoginAfterAddInfo(snsSignInAccount.getFirstName(),
                                snsSignInAccount.getLastName(), snsSignInAccount.getCompany(),
                                snsSignInAccount.getCountryAbbr(), snsSignInAccount.getEmail(), password,
                                snsSignInAccount.getToken(), snsSignInAccount.getSnsType(), mobileNo,
                                snsSignInAccount.getUserId(), fwuaUmidToken, fuaToken, ftimestamp,
                                ncToken, ncSignature, ncSessionId, smsValidationCode);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                mViewer.dismisLoadingControl();
                mViewer.onRequestSNSLoginAfterAddInfoFailed();
            }
        }).success(new Success<OceanServerResponse<SnsLoginAfterAddInfoEntity>>() {
            @Override
            public void result(OceanServerResponse<SnsLoginAfterAddInfoEntity> result) {
                // The loading control is dismissed on both outcomes before the view is told the
                // result.
                mViewer.dismisLoadingControl();
                if (result != null && result.responseCode == 200) {
                    mViewer.onRequestSNSLoginAfterAddInfo();
                } else {
                    handleSNSLoginAfterAddInfoResponse(snsSignInAccount, result);
                    mViewer.onRequestSNSLoginAfterAddInfoFailed();
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void handleSNSLoginAfterAddInfoResponse(SNSSignInAccount snsSignInAccount, OceanServerResponse<SnsLoginAfterAddInfoEntity> response) {
        if (response != null) {
            switch (response.responseCode) {
                default: {
                }
            }
        }
    }

    /**
     * Returns true when userid is null or equals the account's user id.
     */
    private boolean checkUserId(SNSSignInAccount snsSignInAccount, String userid) {
        /** 检查是否有效的 userid */
        return userid == null || userid.equals(snsSignInAccount.getUserId());
    }
}
