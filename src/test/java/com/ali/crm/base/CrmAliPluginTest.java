package com.ali.crm.base;

import android.alibaba.member.R;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.share.SocialShareChooser;
import android.alibaba.support.hybird.ActivityH5SchemaDispatcher;
import android.alibaba.support.hybird.ActivityHybridCommon;
import android.nirvana.core.bus.route.RouteRepeaterActivity;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.plugin.h5.H5TestEnv;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.i18n.localization.activity.CountryListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's part in the H5 container's pages (CrmAliPlugin): the ALICommon bridge's answers and native pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrmAliPluginTest {
    private H5TestEnv h5;

    @Before
    public void setUp() throws Exception {
        h5 = H5TestEnv.create();
        synchronized (h5.env.data()) {
            h5.env.data().put("member", JSON.parse("{\"accounts\": [{\"loginId\": \"us1001\", \"email\": \"jane@example.com\","
                    + " \"password\": \"secret1\", \"memberId\": \"2001\", \"aliId\": \"3001\", \"firstName\": \"Jane\","
                    + " \"lastName\": \"Doe\", \"companyName\": \"Acme\", \"country\": \"US\", \"personStatus\": \"enabled\"}]}"));
        }
        h5.signIn();
    }

    @After
    public void tearDown() {
        h5.close();
    }

    private ActivityHybridCommon openPage() throws Exception {
        HybridInterface.getInstance().navToCommonWebView(h5.home, h5.env.server.getBaseUrl() + "/files/h5/deals.html", "Deals");
        h5.env.follow();
        return h5.env.top(ActivityHybridCommon.class);
    }

    @Test
    public void aPageGetsThePlatformAndTheMembersSignInStateAndSharesItsLink() throws Exception {
        ActivityHybridCommon page = openPage();
        JSONObject platform = h5.call(page.getHybridWebView(), "ALICommon", "getPlatFormInfo", "{}").json();
        assertEquals("ANDROID", platform.getString("platform"));
        assertEquals(TelephoneInfoHelper.getTelephoneHelper().getTTID(), platform.getString("ttid"));
        assertEquals(0, h5.call(page.getHybridWebView(), "ALICommon", "hasUserLogined", "{}").json().getIntValue("isLoginIn"));
        // a share goes to the share chooser
        assertTrue(h5.call(page.getHybridWebView(), "ALICommon", "doShareWithPlatform", "{\"url\": \"http://127.0.0.1:9/deals\"}").ok());
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("share") instanceof SocialShareChooser);

        // the page hands over to the member sign-in and closes
        h5.call(page.getHybridWebView(), "ALICommon", "autoSignIn", "{}");
        ActivityMemberSignIn signIn = h5.env.top(ActivityMemberSignIn.class);
        assertTrue(page.isFinishing());
        AppTestEnv.type(signIn, R.id.id_edit_account_frag_member_signin, "jane@example.com");
        AppTestEnv.type(signIn, R.id.id_edit_password_frag_member_signin, "secret1");
        signIn.findViewById(R.id.id_button_sign_frag_member_signin).performClick();
        assertEquals(h5.home, h5.env.follow());

        JSONObject user = h5.call(openPage().getHybridWebView(), "ALICommon", "hasUserLogined", "{}").json();
        assertEquals(1, user.getIntValue("isLoginIn"));
        assertEquals("jane@example.com", user.getString("email"));
        assertEquals("Jane", user.getString("firstName"));
    }

    @Test
    public void aPagesLinkOpensItsNativePageAndTheRoutersTrampolineTheSignIn() throws Exception {
        ActivityHybridCommon page = openPage();
        ActivityH5SchemaDispatcher.startAc(page, "enalibaba://countrySelector");
        assertTrue(h5.env.follow() instanceof CountryListActivity);

        h5.env.back();
        page.startActivity(RouteRepeaterActivity.buildSchemaIntent(page, "enalibaba://signin"));
        assertTrue(h5.env.follow() instanceof ActivityMemberSignIn);
    }

    private void signInOn(ActivityMemberSignIn signIn, String password) throws Exception {
        AppTestEnv.type(signIn, R.id.id_edit_account_frag_member_signin, "jane@example.com");
        AppTestEnv.type(signIn, R.id.id_edit_password_frag_member_signin, password);
        signIn.findViewById(R.id.id_button_sign_frag_member_signin).performClick();
        h5.env.follow();
    }

    @Test
    public void aPagesSignInCheckLoginLogoutAndOpenPageGoToTheMemberModuleAndTheRouter() throws Exception {
        ActivityHybridCommon page = openPage();
        String next = h5.env.server.getBaseUrl() + "/files/h5/news.html";
        String checkSign = "{\"nextGoToUrl\": \"" + next + "\"}";

        // signed out: checkSign opens the member sign-in; going back leaves the page where it was
        H5TestEnv.Answer answer = h5.call(page.getHybridWebView(), "ALICommon", "checkSign", checkSign);
        assertEquals("[success {}]", answer.toString());
        h5.env.back();
        assertEquals(page, h5.env.top());
        assertEquals("[success {}]", answer.toString());
        assertFalse(next.equals(page.getHybridWebView().getUrl()));

        // a wrong password keeps the sign-in; a right one answers the page with the member and loads the next URL
        answer = h5.call(page.getHybridWebView(), "ALICommon", "checkSign", checkSign);
        ActivityMemberSignIn signIn = h5.env.top(ActivityMemberSignIn.class);
        signInOn(signIn, "wrong");
        assertEquals(signIn, h5.env.top());
        signInOn(signIn, "secret1");
        assertEquals(page, h5.env.top());
        assertEquals(2, answer.results.size());
        assertEquals("jane@example.com", JSON.parseObject(answer.results.get(1).substring(8)).getString("email"));
        assertEquals(next, page.getHybridWebView().getUrl());

        // checkLogin with a member signed in answers him
        answer = h5.call(page.getHybridWebView(), "ALICommon", "checkLogin", "{}");
        assertEquals("Jane", answer.json().getString("firstName"));

        // Logout signs him out
        assertTrue(h5.call(page.getHybridWebView(), "ALICommon", "Logout", "{}").ok());
        assertEquals(0, h5.call(page.getHybridWebView(), "ALICommon", "hasUserLogined", "{}").json().getIntValue("isLoginIn"));

        // checkLogin with no one signed in opens the sign-in and answers once it ends
        answer = h5.call(page.getHybridWebView(), "ALICommon", "checkLogin", "{}");
        assertTrue(answer.results.isEmpty());
        signInOn(h5.env.top(ActivityMemberSignIn.class), "secret1");
        assertEquals(page, h5.env.top());
        assertEquals(1, answer.json().getIntValue("isLoginIn"));
        assertEquals("jane@example.com", answer.json().getString("email"));

        // openPage opens the native page with its params
        h5.call(page.getHybridWebView(), "ALICommon", "openPage",
                "{\"pageName\": \"enalibaba://countrySelector\", \"params\": {\"sceneId\": \"h5\"}}");
        CountryListActivity countries = h5.env.top(CountryListActivity.class);
        assertEquals("h5", countries.getIntent().getStringExtra("sceneId"));
    }
}
