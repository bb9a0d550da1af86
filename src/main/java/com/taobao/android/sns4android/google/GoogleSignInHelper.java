/*
 * Runs Google Sign-In through Google Play services behind the shared sign-in helper API. The
 * constructor fixes the sign-in options: an id token for the given client ID, the email, and two
 * extra scopes. signIn checks connectivity and Play services availability, builds or reuses a
 * GoogleApiClient bound to the calling activity, and starts the sign-in intent with RC_SIGN_IN.
 * The host must pass results to onActivityResult, which turns a matching result into an
 * SNSSignInAccount for the listener, or into a cancel or error callback. The client and its bound
 * activity are shared state, guarded by the class lock in obtainGoogleApiClient.
 */
package com.taobao.android.sns4android.google;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;

import java.lang.ref.WeakReference;
import java.util.Properties;

public class GoogleSignInHelper extends SNSSignInAbstractHelper implements GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = "login.GoogleSignInHelper";

    private static final String SNS_TYPE = "Google";

    /**
     * Built lazily by obtainGoogleApiClient; null until the first sign-in, and reset whenever a
     * different activity asks for it.
     */
    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInOptions gso;
    /**
     * Held weakly so the helper does not keep a finished activity alive; a cleared reference is
     * treated as no bound activity.
     */
    private WeakReference<FragmentActivity> mClientActivity;

    /**
     * Request code for startActivityForResult; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Instance handed out by create.
     */
    private static GoogleSignInHelper mGoogleSignInHelper;

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls return it
     * and ignore their clientID, so its options keep the first client ID.
     */
    public static synchronized GoogleSignInHelper create(String clientID) {
        if (mGoogleSignInHelper == null) {
            mGoogleSignInHelper = new GoogleSignInHelper(clientID);
        }
        return mGoogleSignInHelper;
    }

    /**
     * Only the options are built here; no client exists until sign-in. The requested id token is
     * what handleSignInResult later passes on as the account token.
     */
    public GoogleSignInHelper(String clientID) {
        TLogAdapter.i(TAG, "clientID -> " + clientID);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestIdToken(clientID)
                .requestEmail()
                .build();
    }

    /**
     * Listener required by enableAutoManage; it only logs, so the sign-in listener is not notified
     * from here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        TLogAdapter.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    @Override
    public void signIn(Fragment fragment) {
        Activity act = fragment.getActivity();
        // A FragmentActivity host is needed because the client is auto-managed on it; any other
        // host returns silently, with no tracking event and no listener callback.
        if (null == act || !(act instanceof FragmentActivity)) {
            return;
        }
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Google",
                "Btn_Login");
        signInInternal((FragmentActivity) act);
    }

    @Override
    public void signOut(Fragment fragment) {
        signOutInternal();
    }


    private void signOutInternal() {

        // With no client yet there is nothing to sign out; API exceptions are swallowed and the
        // result is only logged.
        if (mGoogleApiClient != null) {
            try {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(@NonNull Status status) {
                                TLogAdapter.e(TAG, "sign out , status: " + status);
                            }
                        });
            } catch (Exception e) {
                //ignore
            }

        }

    }

    private void signInInternal(FragmentActivity activity) {
        // Offline sign-in fails at once with the network error string, code -1.
        if (!NetworkUtil.isNetworkConnected()) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext()
                        .getString(R.string.aliuser_network_error));
            }
            return;
        }

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Any status other than SUCCESS is reported as unavailable services and stops the flow
        // before a client is built.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext()
                        .getString(R.string.aliuser_google_service_not_available));
            }
            return;
        }

        // Failures while building the client or launching the intent are reported with the same
        // unavailable string and code -1.
        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(obtainGoogleApiClient(activity));
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
            TLogAdapter.i(TAG, "signInInternal, signInIntent: " + signInIntent);
        } catch (Exception e) {
            e.printStackTrace();
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext()
                        .getString(R.string.aliuser_google_service_not_available));
            }
        }
    }

    /**
     * The client is bound to the activity passed in. A different activity gets a newly built
     * client, and the previous binding is released.
     */
    public GoogleApiClient obtainGoogleApiClient(FragmentActivity activity) {
        // Drops a client bound to another or already collected activity, first detaching it from
        // the old activity's auto-management. Example: signing in from activity A binds the client
        // to A; a later call from B stops auto-manage on A and nulls the client, so the block
        // below builds one for B.
        synchronized (GoogleSignInHelper.class) {
            FragmentActivity bound = mClientActivity == null ? null : mClientActivity.get();
            if (mGoogleApiClient != null && bound != activity) {
                if (bound != null) {
                    try {
                        mGoogleApiClient.stopAutoManage(bound);
                    } catch (Exception e) {
                        //ignore
                    }
                }
                mGoogleApiClient = null;
            }
        }
        // Double-checked creation under the class lock. enableAutoManage ties the client's
        // connection to the activity's lifecycle, and the activity is recorded with the client so
        // the next call can detect a change.
        if (mGoogleApiClient == null) {
            synchronized (GoogleSignInHelper.class) {
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(activity)
                            .enableAutoManage(activity, 1, this)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                            .build();
                    mClientActivity = new WeakReference<FragmentActivity>(activity);
                }
            }
        }
        return mGoogleApiClient;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        TLogAdapter.i(TAG, "onActivityResult,requestCode = " + requestCode + ", resultCode: " + resultCode + ", data" + data);
        // Other request codes are ignored, and a null result is dropped without any listener
        // callback.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                handleSignInResult(result);
            }
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {

        if (result != null) {
            TLogAdapter.i(TAG, "handleSignInResult: " + result.getSignInAccount());
            // On success, the id, id token and email are copied from the Google account into the
            // shared account model before the listener is called.
            if (result.isSuccess()) {

                Properties properties = new Properties();
                properties.setProperty("result", "T");
                UserTrackAdapter.sendUT("ICBU_Page_Extent_Google",
                        "GetAuthKey_Result", properties);

                GoogleSignInAccount acct = result.getSignInAccount();
                SNSSignInAccount snsSignInResult = new SNSSignInAccount();
                snsSignInResult.snsType = SNS_TYPE;
                snsSignInResult.userId = acct.getId();
                // The token passed on is the id token requested for the configured client ID.
                snsSignInResult.token = acct.getIdToken();
                snsSignInResult.email = acct.getEmail();
                TLogAdapter.i(TAG, "succeed, snsSignInResult: " + snsSignInResult);
                if (snsSignInListener != null) {
                    snsSignInListener.onSucceed(snsSignInResult);
                }
            } else {
                // Unsuccessful results go to onFailed, which decides between cancel and error from
                // the status.
                onFailed(result);
            }
        }
    }

    private void onFailed(GoogleSignInResult result) {

        TLogAdapter.i(TAG, "onFailed, GoogleSignInResult Status: "
                + result.getStatus() + ", statusMessage"
                + result.getStatus().getStatusMessage()
                + ", solution: " + result.getStatus().getResolution()
                + " ,code: " + result.getStatus().getStatusCode());

        Status status = result.getStatus();

        Properties properties = new Properties();
        properties.setProperty("result", "F");
        UserTrackAdapter.sendUT("ICBU_Page_Extent_Google",
                "GetAuthKey_Result", status == null ? "" : status.getStatusMessage(), properties);

        // A cancelled status becomes onCancel. Any other failure becomes onError with the status
        // code and message, and the localized failure string is used when the message is empty.
        if (status != null && status.isCanceled()) {
            if (snsSignInListener != null) {
                snsSignInListener.onCancel(SNS_TYPE);
            }
        } else if (snsSignInListener != null) {
            String errMsg = status.getStatusMessage();
            int code = status == null ? -1 : status.getStatusCode();
            snsSignInListener.onError(SNS_TYPE, code,
                    TextUtils.isEmpty(errMsg) ? DataProviderFactory.getApplicationContext()
                            .getString(R.string.aliuser_SNS_google_login_fail) : errMsg);

        }
    }
}
