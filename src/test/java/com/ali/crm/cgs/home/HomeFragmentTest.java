package com.ali.crm.cgs.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.HomeTestEnv;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
import com.ali.crm.base.plugin.radio.RadioListActivity;
import com.ali.crm.cgs.R;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CGS home tab as the app shows it after a staff user's login: the plug-in grids, banner, action data,
 * real-time data and robot button of the user's biz line, from the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeFragmentTest {
    private HomeTestEnv app;

    @After
    public void tearDown() {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void homeTabShowsTheBizLinesPluginsAndDataAndOpensThem() throws Exception {
        app = new HomeTestEnv("/cgs/home.json");
        Activity home = app.home();
        View tab = homeFragment(home).getView();

        GridView prefer = (GridView) tab.findViewById(R.id.gridview_prefer);
        GridView other = (GridView) tab.findViewById(R.id.gridview_other);
        assertEquals(1, prefer.getCount());
        assertEquals("电台", text(prefer.getChildAt(0), R.id.plugin_item_text));
        assertEquals(View.VISIBLE, prefer.getChildAt(0).findViewById(R.id.plugin_tip_new).getVisibility());
        assertEquals(1, other.getCount());
        assertEquals("销售工具", text(other.getChildAt(0), R.id.plugin_item_text));
        // the banner of the user's biz line only (the GGS one is left out)
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ui_banner).getVisibility());
        assertEquals(1, ((com.ali.crm.base.plugin.ImageAdapter) ((com.ali.crm.uikit.viewflow.ViewFlow)
                tab.findViewById(R.id.viewflow)).getAdapter()).getRealSize());
        // real-time data: three broadcasts, one heard
        assertTrue(text(tab, R.id.home_data_month).startsWith("今日数据 "));
        assertEquals("2", text(tab, R.id.dataValue1));
        assertEquals("未听电台", text(tab, R.id.dataName1));
        assertEquals("12345", text(tab, R.id.dataValue2));
        assertEquals(View.GONE, tab.findViewById(R.id.home_data_item3).getVisibility());
        List<String> texts = AppTestEnv.texts(home);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("2", "待听电台", "5", "待办")));

        // the robot button opens the robot's page for this user
        assertEquals(View.VISIBLE, tab.findViewById(R.id.robotBtn).getVisibility());
        tab.findViewById(R.id.robotBtn).performClick();
        Intent robot = shadowOf(app.env.app()).getNextStartedActivity();
        assertEquals(PluginH5Activity.class.getName(), robot.getComponent().getClassName());
        assertEquals(app.env.server.getBaseUrl() + "/files/robot.html?account=lisi_crm", robot.getStringExtra("URL"));

        // a plug-in of the grid opens its screen
        prefer.performItemClick(prefer.getChildAt(0), 0, 0);
        Intent radio = shadowOf(app.env.app()).getNextStartedActivity();
        assertEquals(RadioListActivity.class.getName(), radio.getComponent().getClassName());

        // the title bar: no scan without its address, the user's icon opens the settings tab
        View bar = tab.findViewById(R.id.work_title_bar);
        assertEquals(View.GONE, bar.findViewById(R.id.toolbar_scan).getVisibility());
        bar.findViewById(R.id.toolbar_user_icon).performClick();
        app.env.follow();
        assertEquals("我的", ((android.widget.TabHost) home.findViewById(com.ali.crm.base.R.id.id_main_tab_host)).getCurrentTabTag());
    }

    @Test
    public void noRobotAddressHidesTheRobot() throws Exception {
        app = new HomeTestEnv("/cgs/home.json");
        synchronized (app.env.data()) {
            app.crm().getJSONObject("home").remove("aliMeUrl");
        }
        Activity home = app.home();
        View tab = homeFragment(home).getView();
        assertEquals(View.GONE, tab.findViewById(R.id.robotBtn).getVisibility());
        tab.findViewById(R.id.robotBtn).performClick();
        assertNull(shadowOf(app.env.app()).getNextStartedActivity());
    }

    @Test
    public void pullToRefreshShowsTheServersNewState() throws Exception {
        app = new HomeTestEnv("/cgs/home.json");
        Activity home = app.home();
        HomeFragment fragment = homeFragment(home);
        synchronized (app.env.data()) {
            com.alibaba.fastjson.JSONObject crm = app.crm();
            crm.getJSONObject("radioRead").put("lisi", JSON.parseArray("[1, 2]"));
            crm.getJSONObject("homeGrids").getJSONObject("CGS").put("pluginIds", JSON.parseArray("[]"));
            crm.getJSONObject("home").getJSONObject("realDatas").getJSONArray("items").addAll(JSON.parseArray(
                    "[{\"dataName\": \"c\", \"dataValue\": \"3\"}, {\"dataName\": \"d\", \"dataValue\": \"4\"}]"));
            crm.getJSONObject("home").remove("banners");
        }
        fragment.onRefresh();
        app.env.follow();
        View tab = fragment.getView();
        assertEquals("1", text(tab, R.id.dataValue1));
        // four items: two on each line
        assertEquals("12345", text(tab, R.id.dataValue2));
        assertEquals(View.GONE, tab.findViewById(R.id.home_data_item3).getVisibility());
        assertEquals("3", text(tab, R.id.dataValue4));
        assertEquals("4", text(tab, R.id.dataValue5));
        assertEquals(View.GONE, tab.findViewById(R.id.home_data_item6).getVisibility());
        assertEquals(0, ((GridView) tab.findViewById(R.id.gridview_other)).getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.ui_banner).getVisibility());
    }

    @Test
    public void anAnswerWithoutPluginsEmptiesTheGrids() throws Exception {
        app = new HomeTestEnv("/cgs/home.json");
        Activity home = app.home();
        HomeFragment fragment = homeFragment(home);
        // the home plug-ins' answer, successful but with no body
        fragment.handleMessage(Message.obtain(null, 10, new RemoteApiResponse("", null, 100, "")));
        app.env.follow();
        View tab = fragment.getView();
        assertEquals(0, ((GridView) tab.findViewById(R.id.gridview_prefer)).getCount());
        assertEquals(0, ((GridView) tab.findViewById(R.id.gridview_other)).getCount());
    }

    static HomeFragment homeFragment(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        throw new AssertionError("no home tab on " + home);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
