/*
 * Connects a login screen to the Google Play services Credentials API so that a username and
 * password can be saved after login and a stored one read back to fill the form. The constructor
 * builds an auto-managed GoogleApiClient only when the feature flag is set and Play services
 * report SUCCESS. onConnected then sends any save queued before connection and, if no account is
 * logged in, asks for stored credentials. Both save and read may open a system resolution screen,
 * so the host activity must forward onActivityResult; that is how a picked credential reaches
 * handleCredential and the listener. mIsResolving and mCredentialToSave are the state these
 * callbacks share.
 */
package android.alibaba.member.presenter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * The presenter registers itself for connection success and failure in buildGoogleApiClient, so
 * onConnected and onConnectionFailed are driven by that client.
 */
public class GoogleSmartLockPresenter implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private final String TAG = getClass().getSimpleName();

    private static final int RC_SIGN_IN = 1;
    /**
     * These request codes are passed to resolution intents and matched in onActivityResult, so the
     * host must not reuse them for its own requests.
     */
    private static final int RC_CREDENTIALS_SAVE = 1609;
    private static final int RC_CREDENTIALS_READ = 2410;
    private static final String IDENTIY = "https://login.company.example";

    /**
     * Success carries the id and password of a non-Google credential; every failure path in this
     * class passes 0 as the code.
     */
    public interface OnSmartLockListener {
        void OnSmartLockSuccess(String username, String password);
        void OnSmartLockFailed(int errorCode);
    }

    private GoogleApiClient mGoogleApiClient;

    private Credential mCredential;
    /**
     * Holds a save that has not finished: it is set before the connection check so that
     * onConnected can retry it, and the save callback clears it on success or unresolvable
     * failure.
     */
    private Credential mCredentialToSave;

    private FragmentActivity mFragmentActivity;
    /**
     * True while a resolution activity started by resolveResult is open; onActivityResult clears
     * it for the read and save codes.
     */
    private boolean mIsResolving = false;
    private boolean mIsSmartLockEnabled = false;
    private OnSmartLockListener mOnSmartLockListener;
    private PageTrackInfo mPageTrackInfo;
    /**
     * When the flag is off or Play services are unavailable, mGoogleApiClient stays null, and then
     * save, request and onActivityResult all do nothing.
     */
    public GoogleSmartLockPresenter(FragmentActivity fragmentActivity, boolean isEnabled,PageTrackInfo pageTrackInfo) {
        mFragmentActivity = fragmentActivity;
        mIsSmartLockEnabled = isEnabled;
        mPageTrackInfo=pageTrackInfo;
        if (mIsSmartLockEnabled) {
            int api = GooglePlayServicesUtil.isGooglePlayServicesAvailable(fragmentActivity);
            if (api == ConnectionResult.SUCCESS) {
                buildGoogleApiClient(null);
            }
        }
    }

    /**
     * A non-null accountName preselects that account in the sign-in options, as handleCredential
     * does for a Google credential's id.
     */
    private void buildGoogleApiClient(String accountName) {
        if (mIsSmartLockEnabled) {
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail();
            if (accountName != null) {
                gsoBuilder.setAccountName(accountName);
            }

            // The old client is released from auto-management first, so the new client can be
            // auto-managed by the same activity.
            if(mGoogleApiClient !=null){mGoogleApiClient.stopAutoManage(mFragmentActivity);mGoogleApiClient = null;}
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mFragmentActivity)
                    .addConnectionCallbacks(this)
                    .enableAutoManage(mFragmentActivity, this)
                    .addApi(Auth.CREDENTIALS_API)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gsoBuilder.build());

            if (mGoogleApiClient == null) {
                try {
                    // If build throws, the client stays null and the feature stays inactive until
                    // another rebuild succeeds.
                    mGoogleApiClient = builder.build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void saveCredentialIfConnected(String user, String pass) {
        saveCredentialIfConnected(user, pass, null);
    }

    /**
     * An empty user or password skips the save; imgUrl is optional and is attached only when it is
     * non-empty.
     */
    public void saveCredentialIfConnected(String user, String pass, String imgUrl) {
        if (mIsSmartLockEnabled && mGoogleApiClient != null && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)) {
            Credential.Builder crBuilder = new Credential.Builder(user).setPassword(pass);
            if (!TextUtils.isEmpty(imgUrl)) {
                crBuilder.setProfilePictureUri(Uri.parse(imgUrl));
            }
            saveCredentialIfConnected(crBuilder.build());
        }
    }

    private void saveCredentialIfConnected(Credential credential) {
        if (mIsSmartLockEnabled && mGoogleApiClient != null && credential != null) {
            mCredentialToSave = credential;
            if (mGoogleApiClient.isConnected()) {

                // When the save needs user confirmation, ResolvingResultCallbacks opens a
                // resolution with RC_CREDENTIALS_SAVE, and its outcome comes back through
                // onActivityResult.
                Auth.CredentialsApi.save(mGoogleApiClient, mCredentialToSave).setResultCallback(
                        new ResolvingResultCallbacks<Status>(mFragmentActivity, RC_CREDENTIALS_SAVE) {
                            @Override
                            public void onSuccess(Status status) {
                                Log.e(TAG, "save:SUCCESS:" + status);
                                mCredentialToSave = null;
                            }

                            @Override
                            public void onUnresolvableFailure(Status status) {
                                Log.e(TAG, "save:FAILURE:" + status);
                                mCredentialToSave = null;
                            }
                        });
            }
        }
    }

    public void requestCredentials(boolean oauthEnabled, boolean refreshUser) {
        // Unlike a save, a request made before connection is not queued; onConnected issues its
        // own request once connected.
        if (mIsSmartLockEnabled && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"requestSmartLock","",0);
            CredentialRequest.Builder crBuilder = new CredentialRequest.Builder()
                    .setPasswordLoginSupported(true);
            Auth.CredentialsApi.request(mGoogleApiClient, crBuilder.build()).setResultCallback(
                    new ResultCallback<CredentialRequestResult>() {
                        @Override
                        public void onResult(CredentialRequestResult credentialRequestResult) {
                            Status status = credentialRequestResult.getStatus();
                            // Each result's status goes to resolveResult, so any chosen credential
                            // arrives later through onActivityResult with RC_CREDENTIALS_READ
                            // rather than here.
                            resolveResult(status, RC_CREDENTIALS_READ);
                        }
                    });
        }
    }

    /**
     * A Google-account credential rebuilds the client with that account preselected instead of
     * reporting to the listener; any other type sends its id and password to the listener.
     */
    private void handleCredential(Credential credential) {
        if (mGoogleApiClient != null && credential != null) {
            mCredential = credential;
            if (IdentityProviders.GOOGLE.equals(credential.getAccountType())) {
                buildGoogleApiClient(credential.getId());
            } else {
                String.format("Signed in as %s", credential.getId());
                if(mOnSmartLockListener!=null)mOnSmartLockListener.OnSmartLockSuccess(credential.getId(), credential.getPassword());
            }
        }
    }

    /**
     * A resolution is started only while the activity is alive and none is pending. The flag is
     * set only after the start succeeds, so a failed start leaves it false and reports failure
     * code 0. For example, if a second request result arrives while the chooser is open, it is
     * ignored until onActivityResult clears the flag.
     */
    private void resolveResult(Status status, int requestCode) {
        if (mGoogleApiClient != null && mFragmentActivity!=null && !mFragmentActivity.isFinishing()) {
            if (!mIsResolving) {
                try {
                    status.startResolutionForResult(mFragmentActivity, requestCode);
                    mIsResolving = true;
                } catch (IntentSender.SendIntentException e) {
                    if(mOnSmartLockListener!=null)mOnSmartLockListener.OnSmartLockFailed(0);
                    mIsResolving = false;
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"smartLockFailed","",0);
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mGoogleApiClient != null) {
            if (requestCode == RC_SIGN_IN) {
                Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            } else if (requestCode == RC_CREDENTIALS_READ) {
                // The flag is cleared whatever the result, so a cancelled chooser does not block
                // later requests; a cancellation sends nothing to the listener.
                mIsResolving = false;
                if (resultCode == Activity.RESULT_OK) {
                    // The picked credential is read from the result intent under
                    // Credential.EXTRA_KEY, and this happens only when the result is RESULT_OK.
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    handleCredential(credential);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"smartLockSuccess","",0);
                }
            } else if (requestCode == RC_CREDENTIALS_SAVE) {
                // Any result other than RESULT_OK on the save code counts as a failure and is
                // tracked and reported to the listener with code 0.
                mIsResolving = false;
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(mFragmentActivity, "Saved", Toast.LENGTH_SHORT).show();
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"smartLockSaveSuccess","",0);
                } else {
                    Log.w(TAG, "Credential save failed.");
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"smartLockSaveFailed","",0);
                    if(mOnSmartLockListener!=null)mOnSmartLockListener.OnSmartLockFailed(0);
                }
            }
        }
    }

    public void setOnSmartLockListener(OnSmartLockListener onSmartLockListener) {
        this.mOnSmartLockListener = onSmartLockListener;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed:" + connectionResult);
        Toast.makeText(mFragmentActivity, "An error has occurred.", Toast.LENGTH_SHORT).show();
        if(mOnSmartLockListener!=null)mOnSmartLockListener.OnSmartLockFailed(0);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Auto sign-in is disabled first, then any queued save is sent, and only after that are
        // credentials requested when BizMember reports no logged-in account.
        Auth.CredentialsApi.disableAutoSignIn(mGoogleApiClient);
        saveCredentialIfConnected(mCredentialToSave);
        if(!BizMember.getInstance().isAccountLogin()){
            requestCredentials(true,false);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
    /**
     * Its page name labels every analytics event sent by this presenter.
     */
    public PageTrackInfo getPageInfo() {
        return mPageTrackInfo;
    }
}
