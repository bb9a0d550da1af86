/*
 * Reads saved login credentials and saves new ones through the Google Play services Credentials
 * API for one FragmentActivity, and reports outcomes to an OnSmartLockListener. The constructor
 * builds an activity auto-managed GoogleApiClient only when the presenter is enabled and Play
 * services report SUCCESS. Once connected, onConnected first saves any pending credential, then
 * requests stored credentials once per presenter while the session is invalid. Results that need
 * the user go through startResolutionForResult, so the host must forward onActivityResult here;
 * mIsResolving blocks a second read resolution until that result arrives. After onDestory nulls
 * the client, saving, requesting and result handling all do nothing.
 */
package com.ali.user.mobile.icbu.login.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.taobao.login4android.session.SessionManager;

public class GoogleSmartLockPresenter implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = GoogleSmartLockPresenter.class.getSimpleName();

    private static final String IDENTIY = "https://login.example";

    /**
     * Null when the presenter is disabled, when Play services are unavailable at construction or
     * after onDestory. Nearly every method checks it before doing anything.
     */
    private GoogleApiClient mGoogleApiClient;
    private Credential mCredential;
    /**
     * Pending credential. It is set before the connection check so onConnected can retry it, and
     * cleared by the save callbacks or by an RC_CREDENTIALS_SAVE activity result.
     */
    private Credential mCredentialToSave;

    /**
     * Request codes used for resolutions and matched in onActivityResult. They must stay distinct
     * from each other and from RC_SIGN_IN, whose results onActivityResult ignores.
     */
    private static final int RC_CREDENTIALS_READ = 2410;
    private static final int RC_CREDENTIALS_SAVE = 1609;

    private static final int RC_SIGN_IN = 1;
    private FragmentActivity mFragmentActivity;

    /**
     * Becomes true only after startResolutionForResult succeeds in resolveResult, and stays true
     * until the RC_CREDENTIALS_READ or RC_CREDENTIALS_SAVE result resets it. While it is true,
     * resolveResult starts nothing.
     */
    private boolean mIsResolving = false;

    private boolean isSmartLockEnabled = false;

    /**
     * One-shot guard: onConnected requests credentials only the first time it runs, so a client
     * rebuilt by handleCredential does not trigger another request.
     */
    private boolean isRrequestCredentials = true;

    /**
     * Every failure reported by this class passes errorCode 0.
     */
    public interface OnSmartLockListener{
        void onSmartLockSuccess(String userId, String password);
        void onSmartLockFailed(int errorCode);
    }

    private OnSmartLockListener mOnSmartLockListener;

    /**
     * If the presenter is disabled here or Play services are unavailable, no client is built.
     * Enabling it later through setSmartLockEnabled does not build one either, because only
     * handleCredential rebuilds and it needs an existing client.
     */
    public GoogleSmartLockPresenter(FragmentActivity activity, boolean enable){
        this.mFragmentActivity = activity;
        isSmartLockEnabled = enable;
        if(isSmartLockEnabled) {
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
            if (status == ConnectionResult.SUCCESS) {
                buildGoogleApiClient(null);
            }
        }
    }

    /**
     * userId, when given, becomes the sign-in account name. The previous client stops
     * auto-management first, because an activity can auto-manage only one client under the default
     * id and enabling a second throws. If build throws, the error is only printed and the stopped
     * old client stays in mGoogleApiClient.
     */
    private void buildGoogleApiClient(String userId) {
        if(isSmartLockEnabled) {
            GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail();
            if(userId != null){
                gso.setAccountName(userId);
            }
            if(mGoogleApiClient != null){
                mGoogleApiClient.stopAutoManage(mFragmentActivity);
            }
            GoogleApiClient.Builder gBuilder = new GoogleApiClient.Builder(mFragmentActivity)
                    .addConnectionCallbacks(this)
                    .enableAutoManage(mFragmentActivity, this)
                    .addApi(Auth.CREDENTIALS_API)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso.build());
            try {
                mGoogleApiClient = gBuilder.build();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void saveCredentialIfConnected(String userId, String password){
        saveCredentialIfConnected(userId, password, null);
    }

    public void saveCredentialIfConnected(String userId, String password, String iconUrl){

        // An empty user id or password saves nothing and produces no listener call.
        if(isSmartLockEnabled && mGoogleApiClient != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)){
            Credential.Builder builder = new Credential.Builder(userId).setPassword(password);
            if(!TextUtils.isEmpty(iconUrl)){
                builder.setProfilePictureUri(Uri.parse(iconUrl));
            }
            saveCredentialIfConnected(builder.build());
        }
    }

    /**
     * The credential is stored even when not connected, so onConnected can save it later. It is
     * cleared once the save ends, whatever the outcome.
     */
    private void saveCredentialIfConnected(Credential credential) {
        if(isSmartLockEnabled && mGoogleApiClient != null && credential != null){
            mCredentialToSave = credential;
            if(mGoogleApiClient.isConnected()){
                // ResolvingResultCallbacks starts the status's resolution itself under
                // RC_CREDENTIALS_SAVE when one exists. In that case the pending credential is
                // cleared in onActivityResult rather than in these two callbacks.
                Auth.CredentialsApi.save(mGoogleApiClient, mCredentialToSave).setResultCallback(
                        new ResolvingResultCallbacks<Status>(mFragmentActivity, RC_CREDENTIALS_SAVE) {
                            @Override
                            public void onSuccess(Status status) {
                                Log.e(TAG, "save:SUCCESS:"+status);
                                mCredentialToSave = null;
                            }

                            @Override
                            public void onUnresolvableFailure(Status status) {
                                Log.e(TAG, "save:FAILURE:"+status);
                                mCredentialToSave = null;
                            }
                        }
                );
            }
        }
    }

    /**
     * Runs only while connected and asks for password credentials. Every returned status goes to
     * resolveResult under RC_CREDENTIALS_READ, and the chosen credential is read only from the
     * later activity result.
     */
    public void requestCredentials(boolean isNeedResolve, boolean includeGoogle){

        if(isSmartLockEnabled && mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            CredentialRequest.Builder crBuilder = new CredentialRequest.Builder().setPasswordLoginSupported(true);
            Auth.CredentialsApi.request(mGoogleApiClient, crBuilder.build()).setResultCallback(new ResultCallback<CredentialRequestResult>() {
                @Override
                public void onResult(CredentialRequestResult credentialRequestResult) {
                    Status status = credentialRequestResult.getStatus();
                    resolveResult(status, RC_CREDENTIALS_READ);
                }
            });
        }
    }

    /**
     * When the account type matches the Google accounts identity, the listener is not called; the
     * client is rebuilt with that id as the sign-in account. Any other credential goes to
     * onSmartLockSuccess with its id and password.
     */
    private void handleCredential(Credential credential) {
        if(mGoogleApiClient != null && credential != null){
            mCredential = credential;
            if("https://accounts.google.com".equals(credential.getAccountType())){
                buildGoogleApiClient(credential.getId());
            }else if(mOnSmartLockListener != null){
                mOnSmartLockListener.onSmartLockSuccess(credential.getId(), credential.getPassword());
            }
        }
    }

    /**
     * Nothing starts while the activity is finishing or another resolution is pending. On
     * SendIntentException the listener gets failure 0 and the flag stays false.
     */
    private void resolveResult(Status status, int requestCode) {
        if(mGoogleApiClient != null && mFragmentActivity != null && !mFragmentActivity.isFinishing() && !mIsResolving){
            try {
                status.startResolutionForResult(mFragmentActivity, requestCode);
                mIsResolving = true;
            } catch (IntentSender.SendIntentException e) {
                if(mOnSmartLockListener != null){
                    mOnSmartLockListener.onSmartLockFailed(0);
                }
                mIsResolving = false;
            }
        }
    }

    public void setSmartLockEnabled(boolean smartLockEnabled) {
        isSmartLockEnabled = smartLockEnabled;
    }

    /**
     * For a read result, RESULT_OK hands the credential to handleCredential, while a cancel just
     * clears the flag without calling the listener. For a save result, the pending credential is
     * dropped in every case, and any result other than RESULT_OK is reported as failure 0.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(mGoogleApiClient != null && requestCode != RC_SIGN_IN){
            if(requestCode == RC_CREDENTIALS_READ){ //自动登录或列表选择回调
                mIsResolving = false;
                if(resultCode == Activity.RESULT_OK){
                    Credential credential = intent.getParcelableExtra("com.google.android.gms.credentials.Credential");
                    handleCredential(credential);
                }
            }else if(requestCode == RC_CREDENTIALS_SAVE){ //保存回调
                mIsResolving = false;
                mCredentialToSave = null;
                if(resultCode != Activity.RESULT_OK){
                    if(mOnSmartLockListener != null){
                        mOnSmartLockListener.onSmartLockFailed(0);
                    }
                }
            }
        }
    }

    public void setOnSmartLockListener(OnSmartLockListener listener){
        mOnSmartLockListener = listener;
    }

    /**
     * The ConnectionResult detail is dropped; the listener only sees code 0.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if(mOnSmartLockListener != null){
            mOnSmartLockListener.onSmartLockFailed(0);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Disabling automatic sign-in keeps the following credential request from signing in
        // silently, so the user goes through the selector.
        Auth.CredentialsApi.disableAutoSignIn(mGoogleApiClient);
        //连接后首先保存，若未连接成功，则调用该方法后也会调用此处，保存mCredentialToSave
        saveCredentialIfConnected(mCredentialToSave);
        // The session check runs on each connection, but the request itself happens at most once.
        if(!SessionManager.getInstance(mFragmentActivity).checkSessionValid() && isRrequestCredentials){
            requestCredentials(true, false);
            isRrequestCredentials = false;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Detaches this presenter and drops the client; all later calls fail their null checks, so a
     * new presenter is needed to use Smart Lock again.
     */
    public void onDestory() {
        if(mGoogleApiClient != null){
            mGoogleApiClient.unregisterConnectionCallbacks(this);
            mGoogleApiClient = null;
        }
    }
}
