package com.ali.crm.base.plugin.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
import com.ali.crmlive.AnchorActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SelectPDFActivityTest {
    private PluginsTestEnv plugins;
    private PluginH5Activity page;

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.create();
        synchronized (plugins.env.data()) {
            plugins.env.data().getJSONObject("files").put("fileservice/live/plan.pdf",
                    JSON.parseObject("{\"text\": \"%PDF-1.4\\n1 0 obj << /Type /Catalog >> endobj\\n%%EOF\\n\"}"));
        }
        plugins.signIn();
        // the live plug-in's page, where the anchor prepares a live
        page = (PluginH5Activity) plugins.tap(plugins.home, "销售工具");
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    @Test
    public void theAnchorPicksTheSlidesAndGoesLive() throws Exception {
        List<String> picked = plugins.call(page, "CommonService", "selectPDF",
                "{\"attchUrl\": \"live%2Fplan.pdf\", \"fileName\": \"plan.pdf\"}");
        SelectPDFActivity select = plugins.env.top(SelectPDFActivity.class);
        // downloaded, kept and chosen
        plugins.env.until(() -> AppTestEnv.texts(select).contains("plan.pdf"));
        plugins.tap(select, "确定");
        assertSame(page, plugins.env.top());
        JSONObject result = answer(picked).getJSONObject("result");
        assertEquals("live%2Fplan.pdf", result.getString("attchUrl"));
        assertEquals("plan.pdf", result.getString("fileName"));

        List<String> live = plugins.call(page, "CommonService", "startLive", "{\"pushUrl\": \"rtmp://127.0.0.1/push/L3\","
                + " \"liveId\": \"L3\", \"topic\": \"live-L3\", \"title\": \"春季新品\", \"attchUrl\": \"live%2Fplan.pdf\", \"fileName\": \"plan.pdf\"}");
        AnchorActivity anchor = plugins.env.top(AnchorActivity.class);
        assertEquals("春季新品", ((TextView) anchor.findViewById(com.ali.crmlive.R.id.live_title)).getText().toString());
        assertTrue(live.isEmpty());
    }

    @Test
    public void aKeptDeckIsChosenOrDeletedAndAMissingOneFailsToLoad() throws Exception {
        plugins.call(page, "CommonService", "selectPDF", "{\"attchUrl\": \"live%2Fplan.pdf\", \"fileName\": \"plan.pdf\"}");
        SelectPDFActivity first = plugins.env.top(SelectPDFActivity.class);
        plugins.env.until(() -> AppTestEnv.texts(first).contains("plan.pdf"));
        plugins.tap(first, "确定");

        // the kept deck is offered, not chosen; chosen by a tap
        List<String> picked = plugins.call(page, "CommonService", "selectPDF", "{}");
        SelectPDFActivity select = plugins.env.top(SelectPDFActivity.class);
        plugins.tap(select, "确定");
        assertEquals("", answer(picked).getString("result"));
        picked = plugins.call(page, "CommonService", "selectPDF", "{}");
        select = plugins.env.top(SelectPDFActivity.class);
        plugins.tap(select, "plan.pdf");
        plugins.tap(select, "确定");
        assertEquals("live%2Fplan.pdf", answer(picked).getJSONObject("result").getString("attchUrl"));

        // deleted after asking
        plugins.call(page, "CommonService", "selectPDF", "{}");
        select = plugins.env.top(SelectPDFActivity.class);
        select.findViewById(com.ali.crm.base.R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        plugins.env.follow();
        assertFalse(AppTestEnv.texts(select).contains("plan.pdf"));
        plugins.tap(select, "返回");

        // one that the file service does not have
        plugins.call(page, "CommonService", "selectPDF", "{\"attchUrl\": \"live%2Fgone.pdf\", \"fileName\": \"gone.pdf\"}");
        select = plugins.env.top(SelectPDFActivity.class);
        plugins.env.until(() -> "文档下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppTestEnv.texts(select).contains("gone.pdf"));
    }

    /** The one answer that reached the page, a success. */
    private static JSONObject answer(List<String> answers) {
        assertEquals(answers.toString(), 1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("success "));
        return JSON.parseObject(answers.get(0).substring("success ".length()));
    }
}
