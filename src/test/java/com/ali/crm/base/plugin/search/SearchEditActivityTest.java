package com.ali.crm.base.plugin.search;

import android.app.Activity;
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

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchEditActivityTest {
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
    public void addedAreaCodeIsOfferedKeptAndSearchedBy() throws Exception {
        Activity search = plugins.openSearch();
        SearchEditActivity edit = (SearchEditActivity) plugins.tap(search, "编辑");
        // the editor gets the codes without the country-wide choice
        List<String> shown = AppTestEnv.texts(edit);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("0574", "0571")));
        assertFalse(shown.toString(), shown.contains("全国"));

        add(edit, "021");
        search = plugins.tap(edit, "完成");
        shown = AppTestEnv.texts(search);
        assertTrue(shown.toString(), shown.indexOf("0571") < shown.indexOf("021") && shown.indexOf("021") < shown.indexOf("全国"));

        plugins.tap(search, "021");
        EditText input = (EditText) search.findViewById(R.id.search_input_keyword);
        input.setText("工具");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        plugins.env.follow();
        JSONObject request = null;
        for (JSONObject sent : plugins.env.crmRequests()) {
            if ("searchByConditions".equals(sent.getString("operationType"))) {
                request = sent;
            }
        }
        assertEquals("021", request.getString("areaCode"));
        assertTrue(AppTestEnv.texts(search).contains("没有搜索结果"));

        // the next search screen offers the kept codes and the kept choice, without asking the server again
        plugins.env.back();
        search = plugins.openSearch();
        shown = AppTestEnv.texts(search);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("0574", "0571", "021", "全国")));
        int asked = 0;
        for (JSONObject sent : plugins.env.crmRequests()) {
            if ("getSearchAreaCodes".equals(sent.getString("operationType"))) {
                asked++;
            }
        }
        assertEquals(1, asked);
    }

    @Test
    public void codesMustBeNewNumbersOfFourDigitsAtMostFiveInAll() throws Exception {
        Activity search = plugins.openSearch();
        SearchEditActivity edit = (SearchEditActivity) plugins.tap(search, "编辑");
        add(edit, "02a");
        assertEquals("区号只能是数字", ShadowToast.getTextOfLatestToast());
        add(edit, "01234");
        assertEquals("区号不能超过4位", ShadowToast.getTextOfLatestToast());
        add(edit, "0574");
        assertEquals("该区号已经添加", ShadowToast.getTextOfLatestToast());
        add(edit, "021");
        add(edit, "010");
        add(edit, "0755");
        // five codes fill the editor: the add row goes
        assertFalse(edit.findViewById(R.id.ll_search_add).isShown());
        assertEquals(Arrays.asList("0574", "0571", "021", "010", "0755"), codes(edit));

        // a deleted code leaves room for another
        plugins.tap(edit, "删除");
        assertEquals(Arrays.asList("0571", "021", "010", "0755"), codes(edit));
        assertTrue(edit.findViewById(R.id.ll_search_add).isShown());
        search = plugins.tap(edit, "完成");
        List<String> shown = AppTestEnv.texts(search);
        assertFalse(shown.toString(), shown.contains("0574"));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("0571", "021", "010", "0755", "全国")));
    }

    private void add(SearchEditActivity edit, String code) throws Exception {
        ((EditText) edit.findViewById(R.id.search_input_quhao)).setText(code);
        edit.findViewById(R.id.search_add).performClick();
        plugins.env.follow();
    }

    /** The codes that the editor shows, in order. */
    private static List<String> codes(SearchEditActivity edit) {
        List<String> shown = AppTestEnv.texts(edit);
        shown.removeAll(Arrays.asList("编辑区号", "完成", "删除", "添加", "输入区号"));
        return shown;
    }
}
