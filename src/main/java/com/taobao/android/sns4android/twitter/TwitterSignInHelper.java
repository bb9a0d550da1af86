/*
 * Runs Twitter sign-in through the Twitter SDK and turns the returned session into an
 * SNSSignInAccount. The account's token is a JSON string holding the app's consumer key and secret
 * plus the user's token and secret. create stores the app id and secret in static fields before
 * constructing, so the authConfig field initializer, which runs before the constructor body, sees
 * them when the constructor registers TwitterCore with Fabric. signIn hands the activity and the
 * shared callback to a lazily built TwitterAuthClient, and onActivityResult must forward the
 * activity result to that same client to finish the flow.
 */
package com.taobao.android.sns4android.twitter;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.alibaba.fastjson.JSON;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import io.fabric.sdk.android.Fabric;

import java.util.Properties;

import retrofit.http.GET;
import retrofit.http.Query;

public class TwitterSignInHelper extends SNSSignInAbstractHelper {
    public static final String SNS_TYPE = "Twitter";
    public static final String TAG = "login.TwitterSignInHelper";
    volatile MyTwitterApiClient mApiClient;
    volatile TwitterAuthClient mAuthClient;
    /**
     * This config is built from the static credentials during construction, so values set by a
     * later create call do not reach an instance that already exists.
     */
    TwitterAuthConfig authConfig = new TwitterAuthConfig(mAppId, mAppSecret);

    private static String mAppId;
    private static String mAppSecret;

    private Callback<TwitterSession> mCallback;

    /**
     * The statics are shared by all instances, so a second call overwrites the id and secret that
     * later TokenModel values will read.
     */
    public static TwitterSignInHelper create(String appid, String appsecret) {
        mAppId = appid;
        mAppSecret = appsecret;
        return new TwitterSignInHelper();
    }

    private TwitterSignInHelper() {
        Fabric.with(DataProviderFactory.getApplicationContext(), new TwitterCore(authConfig));

        mCallback = new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Properties properties = new Properties();
                properties.setProperty("result", "T");
                UserTrackAdapter.sendUT("ICBU_Page_Extent_Twitter", "GetAuthKey_Result", properties);
                // The tracking event is still sent when no listener is set; nothing else happens
                // in that case.
                if(snsSignInListener == null) return;

                // A result without session data is reported through the same error path as an SDK
                // failure, with the message "AccessToken is null!".
                if (result.data == null) {
                    onFailure(new TwitterException("AccessToken is null!"));
                    return;
                }
                SNSSignInAccount account = new SNSSignInAccount();
                TwitterAuthToken authToken = result.data.getAuthToken();

                TokenModel model = new TokenModel();
                model.consumerKey = mAppId;
                model.consumerSecret = mAppSecret;
                model.authToken = authToken.token;
                model.authSecret = authToken.secret;

                // The token field carries all four credentials as one JSON object, not only the
                // access token.
                account.token = JSON.toJSONString(model);
                account.snsType = SNS_TYPE;
                // The numeric id becomes text through string concatenation, so an id of 12345
                // becomes "12345".
                account.userId = result.data.getUserId() + "";
                account.firstName = result.data.getUserName();
                snsSignInListener.onSucceed(account);
            }

            @Override
            public void failure(TwitterException e) {
                Properties properties = new Properties();
                properties.setProperty("result", "F");
                UserTrackAdapter.sendUT("ICBU_Page_Extent_Twitter", "GetAuthKey_Result", e.getMessage(), properties);
                onFailure(e);
            }
        };
    }

    private void onFailure(TwitterException e) {
        if (snsSignInListener != null) {
            // Errors use code -1, and a null exception yields the message "exception".
            snsSignInListener.onError(SNS_TYPE, -1, e == null ? "exception" : e.getMessage());
        }
    }

    /**
     * This is double-checked lazy creation: the volatile field plus the class-level lock give
     * concurrent callers one shared auth client.
     */
    TwitterAuthClient getTwitterAuthClient() {
        if (mAuthClient == null) {
            synchronized (TwitterSignInHelper.class) {
                if (mAuthClient == null) {
                    mAuthClient = new TwitterAuthClient();
                }
            }
        }

        return mAuthClient;
    }

    /**
     * This follows the same lazy pattern as the auth client. The client is built with the session
     * given on the first call, and later calls return that client whatever session they pass.
     */
    MyTwitterApiClient getTwitterApiClient(TwitterSession session) {
        if (mApiClient == null) {
            synchronized (TwitterSignInHelper.class) {
                if (mApiClient == null) {
                    mApiClient = new MyTwitterApiClient(session);
                }
            }
        }

        return mApiClient;
    }

    @Override
    public void signIn(Fragment fragment) {
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Twitter", "Btn_Login");
        // The tracking event above is sent even when this check fails; a missing fragment or
        // activity is reported to the listener as an error.
        if (fragment == null || fragment.getActivity() == null) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, "empty fragment or activity");
            }
            return;
        }
        getTwitterAuthClient().authorize(fragment.getActivity(), mCallback);
    }

    @Override
    public void signOut(Fragment fragment) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the auth client's request code are forwarded; other requests are
        // ignored here.
        if (requestCode == getTwitterAuthClient().getRequestCode()) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    static class MyTwitterApiClient extends TwitterApiClient {

        MyTwitterApiClient(TwitterSession session) {
            super(session);
        }

        /**
         * Provide AccountService that can request the user's email.
         */
        public AccountService getEmailAccountService() {
            return getService(AccountService.class);
        }

        /**
         * In this Retrofit interface, the annotations map verifyCredentials to a GET on the given
         * path, with the three flags as query parameters, and the user arrives asynchronously
         * through the callback.
         */
        interface AccountService {
            @GET("/1.1/account/verify_credentials.json")
            void verifyCredentials(
                    @Query("include_entities") Boolean includeEntities,
                    @Query("skip_status") Boolean skipStatus,
                    @Query("include_email") Boolean includeEmail,
                    Callback<User> cb);
        }
    }
}
