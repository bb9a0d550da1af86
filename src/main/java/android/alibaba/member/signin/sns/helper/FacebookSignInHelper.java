/*
 * Drives Facebook login through the Facebook SDK and reports the outcome to the listener inherited
 * from the base helper: an SNSSignInAccount on success, otherwise a cancel or an error. The
 * private constructor registers this object with LoginManager through its own CallbackManager, so
 * login results only arrive once the host passes its activity results into onActivityResult. Each
 * sign-in call first checks the network, logs out any current profile, and then starts the
 * permission request; the SDK then calls onSuccess, onCancel or onError. onSuccess fills the user
 * id and token from the access token, then waits for an asynchronous Graph "me" request to add the
 * email before it reports success.
 */
package android.alibaba.member.signin.sns.helper;

import android.alibaba.member.R;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.util.NetworkUtil;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookSignInHelper extends SNSSignInAbstractHelper implements FacebookCallback<LoginResult> {
    private static final String TAG = FacebookSignInHelper.class.getSimpleName();
    /**
     * Every listener call from this helper carries this tag, either directly or as the snsType of
     * the returned account, so a shared listener can tell Facebook results apart.
     */
    public static final String SNS_TYPE = "Facebook";
    /**
     * Created per helper and registered in the constructor; onActivityResult feeds it so
     * LoginManager can dispatch to this object's FacebookCallback methods.
     */
    private CallbackManager callbackManager;

    /**
     * The only way to get an instance, since the constructor is private; each call creates a new
     * CallbackManager and registers it with LoginManager.
     */
    public static FacebookSignInHelper create(){
        return new FacebookSignInHelper();
    }

    private FacebookSignInHelper(){
        callbackManager = CallbackManager.Factory.create();
        // Must happen before any login starts, otherwise the result routed through callbackManager
        // never reaches onSuccess, onCancel or onError.
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    public void signIn(AppCompatActivity appCompatActivity) {
        // Without a connection the login screen is never opened; the listener, if set, gets code
        // -1 and the localized connection message, and nothing is reported when it is null.
        if (!NetworkUtil.isNetworkConnected()) {
            if (null != snsSignInListener) {
                snsSignInListener.onError(SNS_TYPE, -1, SourcingBase.getInstance().getApplicationContext().getString(R.string.sign_in_connection_failed));
            }
        } else {
            Log.i(TAG, "login start...activity, currentAccessToken: " + AccessToken.getCurrentAccessToken());
            Profile profile = Profile.getCurrentProfile();
            // A current profile means a session is already open, so it is cleared first and the
            // new login starts without it.
            if (profile != null) {
                signOut(appCompatActivity);
            }
            LoginManager
                    .getInstance()
                    .logInWithReadPermissions
                            (
                                    appCompatActivity,
                           /*
                            * Request permission when log in
                            */
                                    Arrays.asList(
                                            "public_profile",
                                            "user_friends"
                                            ));
        }
    }

    @Override
    public void signOut(AppCompatActivity appCompatActivity) {
        Log.i(TAG, "logout start...activity, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        // Only clears the SDK's login state; no listener callback follows.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void signIn(Fragment fragment) {
        if (!NetworkUtil.isNetworkConnected()) {
            if (null != snsSignInListener) {
                snsSignInListener.onError(SNS_TYPE, -1, SourcingBase.getInstance().getApplicationContext().getString(R.string.sign_in_connection_failed));
            }
        } else {
            Log.i(TAG, "login start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                signOut(fragment);
            }
            // Unlike the activity overload, this one also asks for the email permission, which the
            // Graph request in onSuccess reads.
            LoginManager
                    .getInstance()
                    .logInWithReadPermissions
                            (
                                    fragment,
                           /*
                            * Request permission when log in
                            */
                                    Arrays.asList(
                                            "public_profile",
                                            "email",
                                            "user_friends"
                                            ));
        }
    }

    @Override
    public void signOut(Fragment fragment) {
        Log.i(TAG, "logout start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.i(TAG, "onSuccess, loginResult: "+loginResult + ", currentAccessToken: " + AccessToken.getCurrentAccessToken());
        AccessToken accessToken = loginResult.getAccessToken();
        // A success without a token is turned into an error, so the listener gets code -1 and the
        // message "AccessToken is null!" through onError.
        if(accessToken == null){
            onError(new FacebookException("AccessToken is null!"));
            return;
        }
        // With no listener set, no account is built and no Graph request is sent.
        if (null != snsSignInListener) {
            final SNSSignInAccount snsSignInAccount = new SNSSignInAccount();
            snsSignInAccount.setSnsType(SNS_TYPE);
            snsSignInAccount.setUserId(accessToken.getUserId());
            snsSignInAccount.setToken(accessToken.getToken());

            // Success is reported only from this callback, so the listener's onSucceed comes after
            // this network round trip, not directly from the login result.
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // The email is null when the response lacks it; if object itself is
                            // null the call throws, the catch swallows it, and success is still
                            // reported without an email.
                            String email = object.has("email")
                                    ? object.getString("email")
                                    : null;
                            snsSignInAccount.setEmail(email);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        if (null != snsSignInListener) {
                            snsSignInListener.onSucceed(snsSignInAccount);
                        }
                    }
                });
            Bundle parameters = new Bundle();
            // Of these fields only email is read back; the id and token already come from the
            // access token.
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    @Override
    public void onCancel() {
        Log.i(TAG, "onCancel, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        if(snsSignInListener != null){
            snsSignInListener.onCancel(SNS_TYPE);
        }
    }

    @Override
    public void onError(FacebookException facebookException) {
        Log.i(TAG, "onError, error: " + (facebookException == null?"null":facebookException.getMessage()) + ", currentAccessToken: " + AccessToken.getCurrentAccessToken());
        if(snsSignInListener != null){
            // A null exception or an empty message falls back to the localized Facebook failure
            // string; for example, a FacebookException with message "" yields that string, and the
            // code is always -1.
            final String errorMsg = (facebookException == null?null:facebookException.getMessage());
            snsSignInListener.onError(SNS_TYPE, -1, TextUtils.isEmpty(errorMsg) ?
                    SourcingBase.getInstance().getApplicationContext().getString(R.string.SNS_facebook_login_fail) : errorMsg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult, requestCode: "+requestCode+", resultCode: "+resultCode+", data: "+data + ", currentAccessToken: " + AccessToken.getCurrentAccessToken());
        // Passes every result to the SDK without filtering the request code; the SDK then calls
        // back into onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
