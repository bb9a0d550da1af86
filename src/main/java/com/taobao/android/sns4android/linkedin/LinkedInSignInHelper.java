/*
 * Starts LinkedIn authorization through LISessionManager and reports the outcome to the inherited
 * snsSignInListener, either as an SNSSignInAccount carrying the access token or as an error.
 * signIn records the hosting activity, clears any existing session, then starts authorization. The
 * platform's result must later be routed through onActivityResult, which only forwards it once
 * signIn has stored an activity. Both outcomes also send a tracking event with result "T" or "F".
 */
package com.taobao.android.sns4android.linkedin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.linkedin.platform.LISession;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;

import java.util.Properties;

public class LinkedInSignInHelper extends SNSSignInAbstractHelper {

    public static String TAG = "login.LinkedInSignInHelper";

    private Activity mActivity;

    public static final String SNS_TYPE = "LinkedIn";

    /**
     * This is the only way to get an instance, since the constructor is private; each call returns
     * a new helper with no activity recorded.
     */
    public static LinkedInSignInHelper create() {
        return new LinkedInSignInHelper();
    }

    private LinkedInSignInHelper(){
    }

    @Override
    public void signIn(Fragment fragment) {
        // Without a fragment or activity it returns without calling the listener, so the caller
        // gets no callback at all.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_LinkedIn", "Btn_Login");
        // The activity is kept so onActivityResult can pass the same activity back to the session
        // manager.
        mActivity = fragment.getActivity();

		// Clear any previous session before starting a new authorization
		signOut(fragment);
		LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).init(fragment.getActivity(), buildScope(),
                new AuthListener() {
					@Override
					public void onAuthSuccess() {
                        Properties properties = new Properties();
                        properties.setProperty("result", "T");
                        UserTrackAdapter.sendUT("ICBU_Page_Extent_LinkedIn",  "GetAuthKey_Result",
                                properties);
                        // The tracking event is sent even when no listener is set; only the
                        // account delivery is skipped.
                        if (snsSignInListener != null) {
                            SNSSignInAccount snsSignInAccount = new SNSSignInAccount();
                            snsSignInAccount.snsType = SNS_TYPE;
                            LISession liSession = LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).getSession();
                            // With no session, the account is still delivered, with snsType set
                            // and the token left unset.
                            if(liSession != null) {
                                snsSignInAccount.token = liSession.getAccessToken().getValue();
                            }
                            snsSignInListener.onSucceed(snsSignInAccount);
                        }
					}

					@Override
					public void onAuthError(LIAuthError error) {
                        Properties properties = new Properties();
                        properties.setProperty("result", "F");
                        UserTrackAdapter.sendUT("ICBU_Page_Extent_LinkedIn",  "GetAuthKey_Result",
                                error == null ? "" : error.toString(), properties);

                        if (snsSignInListener != null) {
                            // Errors always use code -1, and a null error becomes an empty
                            // message.
                            snsSignInListener.onError(SNS_TYPE, -1, error == null ? "" : error.toString());
                        }

					}
		}, true);
    }
    @Override
    public void signOut(Fragment fragment) {
        LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).clearSession();
    }
    private static Scope buildScope() {
		return Scope.build(Scope.R_EMAILADDRESS, Scope.R_BASICPROFILE, Scope.W_SHARE);
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any signIn call are dropped here.
        if (mActivity != null) {
            LISessionManager.getInstance(DataProviderFactory.getApplicationContext())
                    .onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }


}
