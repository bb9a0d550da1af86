/*
 * Runs Google Sign-In through the Play services Auth API and reports the result to the inherited
 * listener: an SNSSignInAccount on success, otherwise a cancel or an error. The constructor fixes
 * the sign-in options: two extra scopes, an ID token for the given client ID, and the email.
 * obtainGoogleApiClient builds one GoogleApiClient from those options the first time an activity
 * asks, then keeps it. Sign-in checks the network and Play services availability, then launches
 * the sign-in intent under RC_SIGN_IN. The host must forward its activity result to
 * onActivityResult, which turns the returned intent into a GoogleSignInResult and hands it to
 * handleSignInResult for reporting.
 */
package android.alibaba.member.signin.sns.helper;

import android.alibaba.member.R;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.util.NetworkUtil;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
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

public class GoogleSignInHelper extends SNSSignInAbstractHelper implements GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = GoogleSignInHelper.class.getSimpleName();
    public static final String SNS_TYPE = "Google";

    /**
     * Request code for the sign-in intent; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Built lazily by obtainGoogleApiClient and then reused; it stays null until the first
     * sign-in, so signOutInternal does nothing before then.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built once in the constructor and handed to the client builder; a client that is already
     * built keeps the options it was given.
     */
    private GoogleSignInOptions gso;

    public static GoogleSignInHelper create(final String clientID) {
        return new GoogleSignInHelper(clientID);
    }

    private GoogleSignInHelper(final String clientID) {
        Log.i(TAG, "clientID -> " + clientID);
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestIdToken(clientID)
                .requestEmail()
                .build();
        Log.i(TAG, "build GoogleSignInOptions, gso: " + gso);
    }

    /**
     * The field is checked twice, outside and inside a lock on the class, so the client is built
     * at most once; later calls return it even for a different activity, because the argument is
     * only used on that first build.
     */
    public GoogleApiClient obtainGoogleApiClient(AppCompatActivity appCompatActivity) {
        if (mGoogleApiClient == null) {
            synchronized (GoogleSignInHelper.class) {
                if (mGoogleApiClient == null) {
                    // Build a GoogleApiClient with access to the Google Sign-In API and the
                    // options specified by gso.
                    mGoogleApiClient = new GoogleApiClient.Builder(appCompatActivity)
                            .enableAutoManage(appCompatActivity, 1, this)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                            .build();

                    Log.i(TAG, "build GoogleApiClient, mGoogleApiClient: " + mGoogleApiClient);
                }
            }
        }
        return mGoogleApiClient;
    }

    @Override
    public void signIn(final AppCompatActivity appCompatActivity) {
        signInInternal(appCompatActivity);
    }

    @Override
    public void signOut(final AppCompatActivity appCompatActivity) {
        signOutInternal();
    }

    @Override
    public void signIn(final Fragment fragment) {
        // The fragment's host must be an AppCompatActivity; when it is detached or of another
        // type, the call returns silently and the listener hears nothing.
        Activity activity = fragment.getActivity();
        if(activity != null && activity instanceof AppCompatActivity){
            signInInternal((AppCompatActivity)activity);
        }
    }

    @Override
    public void signOut(final Fragment fragment) {
        signOutInternal();
    }

    private void signOutInternal(){
        // Before any sign-in has built the client there is nothing to sign out of, so this is a
        // no-op; the sign-out status is only logged, never sent to the listener.
        if(mGoogleApiClient != null){
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            Log.i(TAG, "sign out, status: "+status);
                        }
                    });
        }
    }

    private void signInInternal(AppCompatActivity appCompatActivity) {
        if (!NetworkUtil.isNetworkConnected()) {
            if (null != snsSignInListener) {
                snsSignInListener.onError(SNS_TYPE, -1,
                        SourcingBase.getInstance().getApplicationContext().getString(R.string.sign_in_connection_failed));
            }
        } else {
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(appCompatActivity);
            // Any status other than SUCCESS is reported as an error with code -1 and the sign-in
            // intent is never launched.
            if(status != ConnectionResult.SUCCESS){
                if(snsSignInListener != null){
                    snsSignInListener.onError(GoogleSignInHelper.SNS_TYPE, -1,
                            SourcingBase.getInstance().getApplicationContext().getString(R.string.sns_google_login_failed_Google_play_services_is_not_available));
                }
            }else{
                GoogleApiClient googleApiClient = obtainGoogleApiClient(appCompatActivity);
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                // The result comes back to the activity, not to this helper, so the host has to
                // call onActivityResult for the flow to finish.
                appCompatActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
                Log.i(TAG, "signInInternal, signInIntent: "+signInIntent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.i(TAG, "onActivityResult, requestCode "+requestCode+", resultCode: "+resultCode+", data: "+data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null result is dropped without any listener callback.
            if(result != null){
                handleSignInResult(result);
            }
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {

        if(result != null){
            Log.i(TAG, "handleSignInResult:" + result.getSignInAccount());

            if (result.isSuccess()) {
                final GoogleSignInAccount acct = result.getSignInAccount();
                // A success with no account, or with no listener set, reports nothing.
                if(acct != null && snsSignInListener != null){
                    final SNSSignInAccount snsSignInResult = new SNSSignInAccount();
                    snsSignInResult.setSnsType(SNS_TYPE);

                    snsSignInResult.setUserId(acct.getId());
                    // This is the ID token requested for the client ID passed to create, not an
                    // access token.
                    snsSignInResult.setToken(acct.getIdToken());
                    snsSignInResult.setEmail(acct.getEmail());

                    Log.i(TAG, "succeed, snsSignInResult: "+snsSignInResult);
                    snsSignInListener.onSucceed(snsSignInResult);
                }
            } else {
                onFailed(result);
            }
        }
    }

    private void onFailed(GoogleSignInResult result) {
        Log.i(TAG, "onFailed, GoogleSignInResult Status: "+result.getStatus()+
                ", statusMessage: "+result.getStatus().getStatusMessage()+
                ", resolution: "+result.getStatus().getResolution()+", code: "+result.getStatus().getStatusCode()
        );
        Status status = result.getStatus();
        // A cancelled status maps to onCancel; every other failure becomes onError with code -1,
        // using the status message or, when that is null or empty, the localized Google failure
        // string.
        if(status.isCanceled()){
            if(this.snsSignInListener != null){
                this.snsSignInListener.onCancel(SNS_TYPE);
            }
        }else{
            if(this.snsSignInListener != null){
                String errorMessage = status.getStatusMessage();
                this.snsSignInListener.onError(SNS_TYPE,  -1,
                        TextUtils.isEmpty(errorMessage) ?
                                SourcingBase.getInstance().getApplicationContext().getString(R.string.SNS_google_login_fail) : errorMessage
                );
            }
        }
    }

    /**
     * Only logged; the listener is not notified from here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }
}
