package android.alibaba.member.signin.sns;

import android.alibaba.member.sdk.api.ApiSNSSignIn;
import android.alibaba.member.sdk.api.ApiSNSSignIn_ApiWorker;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;

/**
 * Holds the fragment that created it and an ApiSNSSignIn worker. The fragment calls
 * onViewerDestroy from its own onDestroy.
 */
@Deprecated
public class SNSSignInFormPresenter extends RxBasePresenter {

    private static final String TAG = SNSSignInFormPresenter.class.getSimpleName();

    private ApiSNSSignIn apiSNSSignIn;

    private SNSSignInFormFragment mViewer;

    public SNSSignInFormPresenter(SNSSignInFormFragment viewer){
        apiSNSSignIn = new ApiSNSSignIn_ApiWorker();
        mViewer = viewer;
    }

    public void submitSNSForm(SNSSignInAccount snsSignInAccount, String password){
    }

    @Override
    public void onViewerDestroy() {
        super.onViewerDestroy();
    }
}
