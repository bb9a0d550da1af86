package com.ali.crm.base.plugin.message;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.ali.crm.base.plugin.customer.detail.CustomerDetailActivity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainMessageFragmentTest {
    private PluginsTestEnv plugins;
    private MainTabActivity home;

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.atHome();
        home = plugins.home;
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    @Test
    public void messageTabListsTheAnnouncementsAndTheUsersNotices() throws Exception {
        // unread announcements and notices: the home's message tab is marked
        assertTrue(messageTabDot().isShown());
        plugins.tap(home, "消息");
        MainMessageFragment messages = MainMessageFragment.thisInstance;
        List<String> shown = AppTestEnv.texts(home);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("公告", "通知", "春节值班安排", "新版本上线")));
        assertTrue(shown.indexOf("春节值班安排") < shown.indexOf("新版本上线"));
        assertEquals(2, messages.getMenuViewItems().size());

        plugins.tap(home, "通知");
        shown = AppTestEnv.texts(home);
        assertTrue(shown.toString(), shown.indexOf("拜访计划待确认") >= 0 && shown.indexOf("拜访计划待确认") < shown.indexOf("你有一个新客户"));
        assertFalse(shown.toString(), shown.contains("别人的通知"));

        // a notice opened: read on the server, its link followed
        Activity opened = plugins.tap(home, "你有一个新客户");
        assertTrue(String.valueOf(opened), opened instanceof CustomerDetailActivity);
        assertEquals(Arrays.asList("n1"), read());
        plugins.env.back();
        assertEquals(1, com.ali.crm.base.Global.getSettingMgr().getStaticInt("noticeUnreadCnt"));
    }

    @Test
    public void readAllMarksEveryNoticeOfTheUser() throws Exception {
        plugins.tap(home, "消息");
        plugins.tap(home, "通知");
        plugins.tap(home, "全部已读");
        assertEquals(Arrays.asList("n1", "n2"), read());
        assertEquals(0, com.ali.crm.base.Global.getSettingMgr().getStaticInt("noticeUnreadCnt"));
        // another user's notice stays unread
        synchronized (plugins.env.data()) {
            assertFalse(plugins.crm().getJSONObject("messages").getJSONObject("read").getJSONArray("wang01").contains("n3"));
        }
        // the announcements are still unread: the message tab keeps its mark
        assertTrue(messageTabDot().isShown());
    }

    @Test
    public void announcementsByCategoryAndOnlyTheUnreadOnes() throws Exception {
        synchronized (plugins.env.data()) {
            plugins.crm().getJSONObject("messages").getJSONObject("read").put("lisi", new JSONArray(Arrays.<Object>asList("a2")));
        }
        plugins.tap(home, "消息");
        // the category list of the announcements' tab: products only
        plugins.tap(home, "公告");
        pickCategory("产品");
        JSONObject asked = last("getMsgAnn");
        assertEquals("product", asked.getString("announcementType"));
        List<String> shown = AppTestEnv.texts(home);
        assertTrue(shown.toString(), shown.contains("新版本上线"));
        assertFalse(shown.toString(), shown.contains("春节值班安排"));

        // all categories, the unread ones only
        plugins.tap(home, "产品");
        pickCategory("全部");
        plugins.tap(home, "只看未读");
        asked = last("getMsgAnn");
        assertEquals("y", asked.getString("unRead"));
        assertEquals("", asked.getString("announcementType"));
        shown = AppTestEnv.texts(home);
        assertTrue(shown.toString(), shown.contains("新版本上线"));
        assertFalse(shown.toString(), shown.contains("春节值班安排"));
    }

    /** Taps the category of the tab's list that is shown (its rows carry their own click). */
    private void pickCategory(String title) throws Exception {
        PopupWindow categories = shadowOf(plugins.env.app()).getLatestPopupWindow();
        assertTrue(categories.isShowing());
        ListView list = (ListView) categories.getContentView().findViewById(R.id.listView1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row).getText().toString())) {
                row.performClick();
                plugins.env.follow();
                return;
            }
        }
        throw new AssertionError("no category " + title);
    }

    private View messageTabDot() {
        View tab = PluginsTestEnv.find(home.getWindow().getDecorView(), "消息");
        return ((View) tab.getParent()).findViewById(R.id.id_main_tab_spec_dot);
    }

    /** The notices and announcements that the user has read, as the server keeps them. */
    private List<Object> read() {
        synchronized (plugins.env.data()) {
            JSONArray read = plugins.crm().getJSONObject("messages").getJSONObject("read").getJSONArray("lisi");
            return read == null ? new JSONArray() : read;
        }
    }

    private JSONObject last(String command) {
        List<JSONObject> sent = plugins.env.crmRequests(command);
        return sent.get(sent.size() - 1);
    }
}
