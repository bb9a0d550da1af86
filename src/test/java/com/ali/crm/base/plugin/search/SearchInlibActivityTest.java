package com.ali.crm.base.plugin.search;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.ali.crm.base.plugin.customer.detail.CustomerDetailActivity;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchInlibActivityTest {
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
    public void allOwnCustomersOfATermAndOneOfThemOpened() throws Exception {
        Activity search = plugins.openSearch();
        EditText input = (EditText) search.findViewById(R.id.search_input_keyword);
        input.setText("工具");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        plugins.env.follow();
        // four of the user's customers match: three are shown, with the way to all of them
        List<String> shown = AppTestEnv.texts(search);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("余姚工具一厂", "余姚工具二厂", "宁波海港工具有限公司",
                "查看全部4个库内客户", "杭州工具城")));
        assertFalse(shown.toString(), shown.contains("慈溪工具厂"));

        SearchInlibActivity inlib = (SearchInlibActivity) plugins.tap(search, "查看全部4个库内客户");
        shown = AppTestEnv.texts(inlib);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("余姚工具一厂", "余姚工具二厂", "宁波海港工具有限公司",
                "慈溪工具厂")));
        assertFalse(shown.toString(), shown.contains("杭州工具城"));
        JSONObject request = null;
        for (JSONObject sent : plugins.env.crmRequests()) {
            if ("searchByConditions".equals(sent.getString("operationType"))) {
                request = sent;
            }
        }
        assertEquals("inLibrary", request.getString("range"));
        assertEquals("工具", request.getString("keyWords"));

        Activity detail = plugins.tap(inlib, "慈溪工具厂");
        assertTrue(String.valueOf(detail), detail instanceof CustomerDetailActivity);
        assertEquals("G6", detail.getIntent().getStringExtra("globalId"));
    }
}
