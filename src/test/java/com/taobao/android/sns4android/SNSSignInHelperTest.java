package com.taobao.android.sns4android;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.sns4android.google.GoogleSignInHelper;
import com.taobao.android.sns4android.twitter.TwitterSignInHelper;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SNSSignInHelperTest {

    private final List<Object> mReports = new ArrayList<>();
    private Fragment mFragment;

    private final SNSSignInListener mListener = new SNSSignInListener() {
        @Override
        public void onSucceed(SNSSignInAccount account) {
            mReports.add(account);
        }

        @Override
        public void onCancel(String snsType) {
            mReports.add("cancel " + snsType);
        }

        @Override
        public void onError(String snsType, int code, String message) {
            mReports.add("error " + snsType + " " + code + " " + message);
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DataProviderFactory.getDataProvider().setContext(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mFragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(mFragment, "sns").commitNow();
    }

    @After
    public void tearDown() {
        TwitterAuthClient.grantSession(null);
    }

    @Test
    public void aTwitterSignInGivesTheAccountWithAllFourTokenParts() {
        TwitterAuthClient.grantSession(new TwitterSession(new TwitterAuthToken("user-token", "user-secret"), 12345L, "jane"));
        TwitterSignInHelper helper = TwitterSignInHelper.create("app-key", "app-secret");
        helper.setSNSSignInListener(mListener);
        helper.signIn(mFragment);
        shadowOf(Looper.getMainLooper()).idle();

        SNSSignInAccount account = (SNSSignInAccount) mReports.get(0);
        assertEquals("Twitter", account.snsType);
        assertEquals("12345", account.userId);
        assertEquals("jane", account.firstName);
        JSONObject token = JSON.parseObject(account.token);
        assertEquals("app-key", token.getString("consumerKey"));
        assertEquals("app-secret", token.getString("consumerSecret"));
        assertEquals("user-token", token.getString("authToken"));
        assertEquals("user-secret", token.getString("authSecret"));
    }

    @Test
    public void signInFailuresReachTheListener() {
        // no Twitter app and no granted session
        TwitterSignInHelper twitter = TwitterSignInHelper.create("app-key", "app-secret");
        twitter.setSNSSignInListener(mListener);
        twitter.signIn(mFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error Twitter -1 Twitter app not installed", mReports.get(0));

        // offline: Google answers the network error without starting its sign-in
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        GoogleSignInHelper google = GoogleSignInHelper.create("client-id");
        google.setSNSSignInListener(mListener);
        google.signIn(mFragment);
        assertEquals("error Google -1 Network error, please check your connection and try again", mReports.get(1));
    }
}
