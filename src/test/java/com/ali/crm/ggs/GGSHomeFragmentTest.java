package com.ali.crm.ggs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.HomeTestEnv;
import com.ali.crm.base.plugin.ImageAdapter;
import com.ali.crm.ggs.search.SearchGGSActivity;
import com.ali.crm.ggs.search.SearchResultGGSActivity;
import com.ali.crm.uikit.viewflow.ViewFlow;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GGS home tab of a GGS staff user and its customer search, against the replacement server: the search box
 * opens the GGS search, which lists the user's own customers (a few, and a link to all) and the others'; the link
 * opens the full list of the user's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GGSHomeFragmentTest {
    private HomeTestEnv app;

    @After
    public void tearDown() {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void homeTabSearchesCustomersAndListsTheUsersOwn() throws Exception {
        app = new HomeTestEnv("/ggs/home.json");
        Activity home = app.home();
        View tab = ggsHome(home).getView();
        GridView grid = (GridView) tab.findViewById(R.id.gridview_prefer);
        assertEquals(1, grid.getCount());
        assertEquals("查客户", ((TextView) grid.getChildAt(0).findViewById(R.id.plugin_item_text)).getText().toString());
        assertEquals(1, ((ImageAdapter) ((ViewFlow) tab.findViewById(R.id.viewflow)).getAdapter()).getRealSize());
        assertEquals(View.GONE, tab.findViewById(R.id.toolbar_add_customer).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.toolbar_scan).getVisibility());

        tab.findViewById(R.id.work_title_search_bar).findViewById(R.id.search_input).performClick();
        SearchGGSActivity search = (SearchGGSActivity) app.env.follow();
        search(search, "lamp");
        List<String> texts = AppTestEnv.texts(search);
        // three of the user's four, the link to all four, then the others' (another's and the public pool's)
        assertEquals(Arrays.asList("Bright Lamp Yiwu", "Desk Lamp Maker", "Lamp House Ningbo", "查看全部4个库内客户",
                "Lamp Traders Hangzhou", "Open Lamp Co"), names(texts));

        HomeTestEnv.tap(search, "查看全部4个库内客户");
        Activity library = app.env.follow();
        assertTrue(library instanceof SearchResultGGSActivity);
        assertEquals(Arrays.asList("Bright Lamp Yiwu", "Desk Lamp Maker", "Lamp House Ningbo", "Ningbo Lamp Works"),
                names(AppTestEnv.texts(library)));
        JSONObject sent = app.lastCrm("searchGGS");
        assertEquals("lamp", sent.getString("keyWords"));
        assertEquals("inLibrary", sent.getString("range"));
    }

    @Test
    public void searchRefusesShortInputFindsNothingAndKeepsOthersCustomersClosed() throws Exception {
        app = new HomeTestEnv("/ggs/home.json");
        Activity home = app.home();
        ggsHome(home).getView().findViewById(R.id.search_input).performClick();
        SearchGGSActivity search = (SearchGGSActivity) app.env.follow();
        int sent = app.env.server.getStore().received().size();

        search(search, "  ");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        search(search, "la");
        assertEquals("请至少输入3个字", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, app.env.server.getStore().received().size());

        search(search, "zzz");
        assertEquals(View.VISIBLE, search.findViewById(R.id.noSearchResultContainer).getVisibility());

        search(search, "Hangzhou");
        HomeTestEnv.tap(search, "Lamp Traders Hangzhou");
        assertEquals("没有权限查看该客户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app.env.app()).getNextStartedActivity());
    }

    private void search(SearchGGSActivity search, String text) throws Exception {
        EditText input = (EditText) search.findViewById(R.id.search_input_keyword);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.env.follow();
    }

    /** The customer names and links among the texts (the rows' other texts left out). */
    private static List<String> names(List<String> texts) {
        List<String> names = new java.util.ArrayList<>();
        for (String text : texts) {
            if (text.contains("Lamp") || text.startsWith("查看全部")) {
                names.add(text);
            }
        }
        return names;
    }

    static GGSHomeFragment ggsHome(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GGSHomeFragment) {
                return (GGSHomeFragment) fragment;
            }
        }
        throw new AssertionError("no GGS home tab on " + home);
    }
}
