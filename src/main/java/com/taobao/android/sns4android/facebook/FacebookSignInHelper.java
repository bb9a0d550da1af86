/*
 * Wraps the Facebook SDK login flow behind the shared sign-in helper API. signIn checks
 * connectivity, logs out any current profile, then starts a read-permission login. The SDK's
 * result comes back through onActivityResult into the CallbackManager, which calls this object's
 * onSuccess, onCancel or onError. On success the token and user id go into an SNSSignInAccount,
 * and a Graph "me" request adds the email; only after that is the listener told. Success and error
 * outcomes are also sent as tracking events.
 */
package com.taobao.android.sns4android.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.google.R;

import java.util.Arrays;
import java.util.Properties;

import org.json.JSONObject;

public class FacebookSignInHelper extends SNSSignInAbstractHelper implements
        FacebookCallback<LoginResult> {

    /**
     * Receives the activity results forwarded by onActivityResult and routes them to the callback
     * registered in the constructor; without that forwarding none of the three callbacks run.
     */
    private CallbackManager mCallbackManager;

    private static final String TAG = "login.FacebookSignInHelper";

    public static final String SNS_TYPE = "Facebook";

    /**
     * Builds a new instance on every call, and each construction registers its own callback with
     * LoginManager.getInstance().
     */
    public static FacebookSignInHelper create () {
        return new FacebookSignInHelper();
    }

    /**
     * Registers this object as the login callback on the manager created here, so results that
     * reach the manager are delivered to onSuccess, onCancel or onError.
     */
    private FacebookSignInHelper() {
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, this);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {

        TLogAdapter.i(TAG, "onSuccess, loginResult: " + loginResult + ", currentAccessToken: " + AccessToken.getCurrentAccessToken());

        Properties properties = new Properties();
        properties.setProperty("result", "T");
        UserTrackAdapter.sendUT("ICBU_Page_Extent_FaceBook",
                "GetAuthKey_Result", properties);

        AccessToken accessToken = loginResult.getAccessToken();
        // A success without a token is turned into an error, so the listener sees a failure rather
        // than an account with no credentials.
        if (accessToken == null) {
            onError(new FacebookException("AccessToken is null!"));
            return;
        }

        // With no listener, no account is built and no Graph request is sent.
        if (snsSignInListener != null) {
            final SNSSignInAccount snsSignInAccount = new SNSSignInAccount();
            snsSignInAccount.snsType = SNS_TYPE;
            snsSignInAccount.userId = accessToken.getUserId();
            snsSignInAccount.token = accessToken.getToken();

            // Fetch the e-mail address before reporting success
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // optString gives an empty string when the field is absent, and any
                            // Throwable here, such as from a null object, is caught, so success is
                            // still reported without an email.
                            try {
                                snsSignInAccount.email = object.optString("email");
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            // Checked again because this runs later, when the asynchronous request
                            // completes.
                            if (snsSignInListener != null) {
                                snsSignInListener.onSucceed(snsSignInAccount);
                            }
                        }

                    });
            Bundle parameters = new Bundle();
            // Limits the response to these fields; only email is read in the callback.
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    @Override
    public void onCancel() {
        TLogAdapter.i(TAG, "onCancel," + "currentAccessToken: " + AccessToken.getCurrentAccessToken());
        if (snsSignInListener != null) {
            snsSignInListener.onCancel(SNS_TYPE);
        }
    }

    @Override
    public void onError(FacebookException error) {

        // A null error gives an empty message, which falls back to the localized failure string
        // below.
        String errorMsg = error == null ? "" : error.getMessage();
        TLogAdapter.i(TAG, "onError," + "error: " + errorMsg + ",currentAccessToken: " + AccessToken.getCurrentAccessToken() );

        Properties properties = new Properties();
        properties.setProperty("result", "F");
        UserTrackAdapter.sendUT("ICBU_Page_Extent_FaceBook", "GetAuthKey_Result", errorMsg, properties);

        if (snsSignInListener != null) {
            // The error code is -1 here whatever the exception was.
            snsSignInListener.onError(SNS_TYPE, -1, TextUtils.isEmpty(errorMsg) ?
                    DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_facebook_login_fail) : errorMsg);
        }
    }

    @Override
    public void signIn(Fragment fragment) {

        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_FaceBook", "Btn_Login");
        // When offline, the listener gets the network error string and the login screen is never
        // opened.
        if (!NetworkUtil.isNetworkConnected()) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
            }
            return;
        }

        TLogAdapter.i(TAG, "login start ... fragment,currentAccessToken:" + AccessToken.getCurrentAccessToken());
        // If a profile is already present, that session is logged out first so the login below
        // starts fresh.
        if (Profile.getCurrentProfile() != null) {
            signOut(fragment);
        }
        // Asks for public_profile, email and user_friends; the outcome arrives through
        // onActivityResult and the registered callback.
        LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("public_profile", "email", "user_friends"));
    }

    @Override
    public void signOut(Fragment fragment) {

        TLogAdapter.i(TAG, "logout start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        TLogAdapter.i(TAG, "onActivityResult, requestCode=" + requestCode +
                ", resultCode=" + resultCode + ",data:" + data + ", currentAccessToken=" + AccessToken.getCurrentAccessToken());
        // The host screen must forward its activity results here, or the SDK never delivers the
        // login outcome.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
