package com.ali.crm.base.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.permission.CRMBizLineSelectActivity;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.common.platform.login.LoginSDKManager;
import com.ali.crm.common.platform.oauth.OAuthToken;
import com.ali.crm.common.platform.oauth.OAuthTokenStore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obravex.alilang.login.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InitialInfoActivityTest {
    private AppTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = AppTestEnv.startData();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void aStaffUserLogsIntoTheCrmAndReachesTheHomeOfItsBizLine() throws Exception {
        env.launch();

        Activity home = env.loginAsStaff();

        assertTrue(home instanceof MainTabActivity);
        String loginToken = LoginSDKManager.getInstence().getAccessToken(LoginSDKManager.ALILANG_LOGIN_TYPE);
        JSONObject login = env.crmRequests("crmAppLogin").get(0);
        assertEquals("buc", login.getString("accountType"));
        assertEquals(loginToken, login.getString("accessToken"));
        // the CRM login's answer is kept: its token, the user, the login type, the one biz line
        OAuthToken token = new OAuthTokenStore(env.app()).getToken();
        assertEquals(loginToken, token.getAccessToken());
        assertEquals("lisi_crm", token.getUsername());
        assertEquals("lisi", Global.getCrmLoginId());
        assertEquals("Li Si", Global.getUserRealName());
        assertEquals(LoginSDKManager.ALILANG_LOGIN_TYPE, LoginManager.getLoginType());
        assertEquals("CGS", CRMPermission.getInstance().getCurrentBizLine());
        assertEquals(Arrays.asList("首页", "客户", "消息", "我的"), tabs(home));
    }

    @Test
    public void aMemberLogsIntoTheCrmAndReachesTheHomeOfItsBizLine() throws Exception {
        env.launch();

        Activity home = env.loginAsMember(AppTestEnv.MEMBER, AppTestEnv.MEMBER_PASSWORD);

        assertTrue(home instanceof MainTabActivity);
        assertEquals("intl", env.crmRequests("crmAppLogin").get(0).getString("accountType"));
        assertEquals("buyer01", Global.getCrmLoginId());
        assertEquals(LoginSDKManager.ICBU_LOGIN_TYPE, LoginManager.getLoginType());
        assertEquals("GGS", CRMPermission.getInstance().getCurrentBizLine());
        assertEquals(Arrays.asList("客户", "消息", "我的"), tabs(home));
    }

    @Test
    public void aUserOfSeveralBizLinesChoosesOneAndGetsItsRoleAndTabs() throws Exception {
        synchronized (env.data()) {
            staff().put("bizLines", JSON.parseArray("[{\"bizLine\": \"CGS\", \"bizName\": \"中国供应商\"},"
                    + " {\"bizLine\": \"GGS\", \"bizName\": \"全球供应商\", \"crmRoleId\": \"ggs-sales\", \"crmOrgId\": \"org-9\"}]"));
        }
        env.launch();

        Activity chooser = env.loginAsStaff();

        assertTrue(chooser instanceof CRMBizLineSelectActivity);
        assertEquals(Arrays.asList("中国供应商", "全球供应商"), AppTestEnv.texts(chooser).subList(
                AppTestEnv.texts(chooser).size() - 2, AppTestEnv.texts(chooser).size()));
        ListView lines = (ListView) chooser.findViewById(R.id.bizLineLv);
        lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
        Activity home = env.afterLogin(env.follow());

        assertTrue(home instanceof MainTabActivity);
        assertEquals("GGS", env.crmRequests("crmAppChangeOrgRole").get(0).getString("selectCrmBizLine"));
        assertEquals("GGS", CRMPermission.getInstance().getCurrentBizLine());
        assertEquals("ggs-sales", CRMPermission.getInstance().getCurrentPermission().crmRoleId);
        // the server keeps the choice: the home's tabs are those of the chosen biz line
        assertEquals(Arrays.asList("客户", "消息", "我的"), tabs(home));
    }

    @Test
    public void aLoginThatTheCrmDoesNotKnowIsLoggedOut() throws Exception {
        synchronized (env.data()) {
            env.data().getJSONObject("crm").getJSONArray("users").remove(staff());
        }
        env.launch();

        Activity screen = env.loginAsStaff();

        assertTrue(screen instanceof LoginActivity);
        assertEquals(env.app().getString(R.string.auth_fail, "no CRM account for lisi"), ShadowToast.getTextOfLatestToast());
        assertNull(new OAuthTokenStore(env.app()).getToken().getAccessToken());
    }

    @Test
    public void logoutEndsTheSessionAndTheNextLoginSkipsTheWhatsNewPages() throws Exception {
        env.launch();
        MainTabActivity home = (MainTabActivity) env.loginAsStaff();
        String token = new OAuthTokenStore(env.app()).getToken().getAccessToken();
        home.setSelectedTab(3);
        env.follow();

        home.findViewById(R.id.logout_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.exit_content), AppTestEnv.texts(home).get(AppTestEnv.texts(home).size() - 3));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity screen = env.follow();

        assertTrue(screen instanceof LoginActivity);
        synchronized (env.data()) {
            assertTrue(env.data().getJSONObject("crm").getJSONObject("sessions").getJSONObject(token).getBooleanValue("revoked"));
        }
        assertNull(new OAuthTokenStore(env.app()).getToken().getAccessToken());
        assertEquals("", CRMPermission.getInstance().getCurrentBizLine());

        // the what's-new pages were seen: the next login draws the pattern and goes home
        AppTestEnv.type(screen, com.obravex.alilang.login.R.id.et_login_username, AppTestEnv.STAFF);
        AppTestEnv.type(screen, com.obravex.alilang.login.R.id.et_login_password, AppTestEnv.STAFF_PASSWORD);
        screen.findViewById(com.obravex.alilang.login.R.id.btn_login).performClick();
        screen = env.follow();
        assertFalse(screen instanceof FeaturesActivity);
        assertTrue(env.afterLogin(screen) instanceof MainTabActivity);
    }

    private JSONObject staff() {
        JSONArray users = env.data().getJSONObject("crm").getJSONArray("users");
        for (Object user : users) {
            if (AppTestEnv.STAFF.equals(((JSONObject) user).getString("account"))) {
                return (JSONObject) user;
            }
        }
        throw new AssertionError("no staff user");
    }

    /** The names on the home screen's tabs. */
    static List<String> tabs(Activity home) {
        TabWidget tabs = (TabWidget) home.findViewById(android.R.id.tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.id_main_tab_spec_text)).getText().toString());
        }
        return names;
    }
}
