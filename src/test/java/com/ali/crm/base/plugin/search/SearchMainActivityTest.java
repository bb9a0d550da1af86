package com.ali.crm.base.plugin.search;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchMainActivityTest {
    private PluginsTestEnv plugins;

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.atHome();
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    @Test
    public void homeSearchFindsOwnAndOthersCustomers() throws Exception {
        SearchMainActivity page = (SearchMainActivity) plugins.openSearch();
        // the area codes come from the server the first time, the country-wide choice last
        List<String> shown = AppTestEnv.texts(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("0574", "0571", "全国")));
        assertTrue(shown.indexOf("0571") < shown.indexOf("全国"));

        search(page, "宁波");
        shown = AppTestEnv.texts(page);
        // the user's own customer (in his library) and another sales' one, with its owner to contact
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("宁波海港工具有限公司", "库内", "宁波五金贸易有限公司",
                "冲突", "归属：Wang Wu", "联系Wang Wu")));
        assertFalse(shown.toString(), shown.contains("杭州工具城"));
        JSONObject request = lastRequest("searchByConditions");
        assertEquals("宁波", request.getString("keyWords"));
        assertEquals("", request.getString("areaCode"));
    }

    @Test
    public void historyKeepsTheFiveLatestDistinctTerms() throws Exception {
        SearchMainActivity page = (SearchMainActivity) plugins.openSearch();
        for (String term : new String[]{"a1", "a2", "a3", "a2", "a4", "a5", "a6"}) {
            type(page, term);
        }
        plugins.env.follow();
        plugins.env.back();
        page = (SearchMainActivity) plugins.openSearch();
        ((EditText) page.findViewById(R.id.search_input_keyword)).requestFocus();
        List<String> shown = AppTestEnv.texts(page);
        assertEquals(Arrays.asList("a6", "a5", "a4", "a2", "a3"), history(shown));

        // a term from the history searches again and moves to the front
        page = (SearchMainActivity) plugins.tap(page, "a3");
        assertEquals("a3", lastRequest("searchByConditions").getString("keyWords"));
        ((EditText) page.findViewById(R.id.search_input_keyword)).setText("");
        assertEquals(Arrays.asList("a3", "a6", "a5", "a4", "a2"), history(AppTestEnv.texts(page)));

        // cleared, it stays empty
        plugins.tap(page, "清除");
        plugins.env.back();
        page = (SearchMainActivity) plugins.openSearch();
        ((EditText) page.findViewById(R.id.search_input_keyword)).requestFocus();
        assertTrue(history(AppTestEnv.texts(page)).isEmpty());
    }

    @Test
    public void blankTermIsRefusedAndTheOtherTabsSearchTheirWay() throws Exception {
        SearchMainActivity page = (SearchMainActivity) plugins.openSearch();
        int sent = plugins.env.server.getStore().received().size();
        search(page, "  ");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, plugins.env.server.getStore().received().size());

        search(page, "工具");
        // the keyword tab asks the command that its config names, for the term typed on the first tab
        plugins.tap(page, "知识");
        JSONObject request = lastRequest("searchKnowledge");
        assertEquals("工具", request.getString("keyword"));
        assertEquals(0, request.getIntValue("pageIndex"));
        List<String> shown = AppTestEnv.texts(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("如何给工具客户报价", "合同续签")));

    }

    @Test
    public void aLateNextPageOfTheLastTermStaysOutOfTheNewTermsResults() throws Exception {
        synchronized (plugins.env.data()) {
            for (int i = 1; i <= 20; i++) {
                JSONObject entry = new JSONObject();
                entry.put("id", "P" + i);
                entry.put("title", "报价第" + i + "讲");
                entry.put("content", "");
                plugins.crm().getJSONArray("knowledge").add(entry);
            }
        }
        SearchMainActivity page = (SearchMainActivity) plugins.openSearch();
        search(page, "报价");
        plugins.tap(page, "知识");
        RecyclerView list = null;
        for (Fragment tab : page.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CommonSearchFragment) {
                list = (RecyclerView) tab.getView().findViewById(R.id.search_result_recycler_view);
            }
        }
        // scrolled to the end of the pages shown, the last one of the 21 results is asked for
        int asked = plugins.env.crmRequests("searchKnowledge").size();
        list.scrollBy(0, 100000);
        while (plugins.env.crmRequests("searchKnowledge").size() == asked) {
            Thread.sleep(5);
        }
        // a new term while that page is on its way; the server answers the new term only after the app has had
        // the late page
        synchronized (plugins.env.server.getStore()) {
            type(page, "续签");
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(25);
            }
        }
        plugins.env.follow();
        List<String> shown = AppTestEnv.texts(page);
        assertTrue(shown.toString(), shown.contains("合同续签"));
        assertFalse(shown.toString(), shown.toString().contains("报价第"));
    }

    private void search(SearchMainActivity page, String term) throws Exception {
        type(page, term);
        plugins.env.follow();
    }

    /** Types the term and presses the keyboard's search key. */
    private static void type(SearchMainActivity page, String term) {
        EditText input = (EditText) page.findViewById(R.id.search_input_keyword);
        input.setText(term);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The history's terms among the texts (between its clear button and the tabs). */
    private static List<String> history(List<String> shown) {
        List<String> terms = new ArrayList<>();
        int clear = shown.indexOf("清除");
        for (int i = clear + 1; clear >= 0 && i < shown.size() && !shown.get(i).equals("客户"); i++) {
            terms.add(shown.get(i));
        }
        return terms;
    }

    private JSONObject lastRequest(String command) {
        JSONObject found = null;
        for (JSONObject request : plugins.env.crmRequests()) {
            if (command.equals(request.getString("operationType"))) {
                found = request;
            }
        }
        if (found == null) {
            throw new AssertionError("no " + command + " sent");
        }
        return found;
    }
}
