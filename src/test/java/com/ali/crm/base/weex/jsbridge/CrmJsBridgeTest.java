package com.ali.crm.base.weex.jsbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.ali.crm.base.plugin.h5.SelectPhotoActivity;
import com.ali.crm.base.weex.WXPluginTabFragment;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrmJsBridgeTest {
    private PluginsTestEnv plugins;
    private String page;
    private WVWebView webView;

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.create();
        String base = plugins.env.server.getBaseUrl();
        // a Weex tab whose bundle the server does not have: the tab shows the page's web version
        page = base + "/files/h5/orders.html?_wx_tpl=" + base + "/files/weex/gone.js";
        synchronized (plugins.env.data()) {
            plugins.crm().put("dataItems", JSON.parseObject("{\"visitType\": [{\"code\": \"V2\", \"name\": \"上门拜访\"}]}"));
            plugins.crm().getJSONArray("plugins").add(JSON.parseObject("{\"id\": \"h5Orders\", \"name\": \"订单\","
                    + " \"type\": \"HTML5\", \"uri\": \"" + page + "\", \"avaliable\": true}"));
            plugins.crm().getJSONObject("homeTabs").getJSONArray("CGS").add("h5Orders");
        }
        plugins.signIn();
        plugins.tap(plugins.home, "订单");
        final WXPluginTabFragment tab = (WXPluginTabFragment) plugins.home.getCurrentFragment();
        plugins.env.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.getFragmentView().findViewById(R.id.webViewFrameContainer).getVisibility() == View.VISIBLE;
            }
        });
        plugins.env.follow();
        webView = (WVWebView) ((android.view.ViewGroup) tab.getFragmentView().findViewById(R.id.webViewFrameContainer)).getChildAt(0);
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    /** The page's WindVane.call("CrmJsBridge", action, params): answers "ok: ..." or "failed: ...". */
    private String call(String action, String params) throws Exception {
        final List<String> answers = new ArrayList<>();
        WVJsBridge.getInstance().callMethod(webView, "CrmJsBridge", action, params, new IJsApiSucceedCallBack() {
            @Override
            public void succeed(String result) {
                answers.add("ok: " + result);
            }
        }, new IJsApiFailedCallBack() {
            @Override
            public void fail(String result) {
                answers.add("failed: " + result);
            }
        });
        plugins.env.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        plugins.env.follow();
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void theWebVersionOfAWeexTabAsksTheCrmServerThroughTheBridge() throws Exception {
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page));

        String answer = call("biz.crm", "{\"action\": \"request\", \"args\": {\"operationType\": \"mvGetAll\", \"keys\": \"visitType\"}}");

        assertTrue(answer, answer.startsWith("ok: "));
        JSONObject reply = JSON.parseObject(answer.substring(4));
        assertEquals("1", reply.getString("status"));
        assertEquals("上门拜访", reply.getJSONObject("message").getJSONArray("visitType").getJSONObject(0).getString("name"));
        assertEquals("visitType", plugins.env.crmRequests("mvGetAll").get(0).getString("keys"));
    }

    @Test
    public void aFailedServerReplyGivesThePageAnErrorObjectAndOneToast() throws Exception {
        int toasts = ShadowToast.shownToastCount();

        String answer = call("biz.crm", "{\"action\": \"request\", \"args\": {\"operationType\": \"mvGetAll\", \"keys\": \" \"}}");

        assertTrue(answer, answer.startsWith("failed: "));
        JSONObject reply = JSON.parseObject(answer.substring(8));
        assertEquals("2", reply.getString("status"));
        JSONObject error = JSON.parseObject(reply.getString("message")).getJSONObject("error");
        assertEquals(10400, error.getIntValue("code"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(error.getString("localizedString"), ShadowToast.getTextOfLatestToast());

        // an action that the bridge does not know is refused
        assertTrue(call("biz.unknown", "{}").contains("NO_METHOD"));
    }

    @Test
    public void twoRequestsWithLoadingAtOnceCloseBothLoadingDialogs() throws Exception {
        final List<String> answers = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            WVJsBridge.getInstance().callMethod(webView, "CrmJsBridge", "biz.crm", "{\"action\": \"requestWithLoading\","
                    + " \"args\": {\"operationType\": \"mvGetAll\", \"keys\": \"visitType\"}}", new IJsApiSucceedCallBack() {
                @Override
                public void succeed(String result) {
                    answers.add(result);
                }
            }, null);
        }
        plugins.env.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() == 2;
            }
        });
        plugins.env.follow();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void aCallWithEmptyParamsIsRefused() throws Exception {
        assertTrue(call("biz.util", " ").contains("NO_METHOD"));
    }

    @Test
    public void anActionSheetWithOnlyACancelButtonAnswersTheCancel() throws Exception {
        final List<String> answers = new ArrayList<>();
        WVJsBridge.getInstance().callMethod(webView, "CrmJsBridge", "device.notification",
                "{\"action\": \"actionSheet\", \"args\": {\"title\": \"分享\", \"cancelButton\": \"关闭\"}}",
                new IJsApiSucceedCallBack() {
                    @Override
                    public void succeed(String result) {
                        answers.add(result);
                    }
                }, null);
        plugins.env.follow();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        plugins.env.follow();
        assertEquals(-1, JSON.parseObject(answers.get(0)).getJSONObject("message").getIntValue("buttonIndex"));
    }

    @Test
    public void anImageUploadWithoutTheMultipleFlagPicksOnePhoto() throws Exception {
        WVJsBridge.getInstance().callMethod(webView, "CrmJsBridge", "biz.util",
                "{\"action\": \"uploadImage\", \"args\": {}}", null, null);
        Activity picker = plugins.env.follow();
        assertTrue(String.valueOf(picker), picker instanceof SelectPhotoActivity);
        assertEquals(-1, picker.getIntent().getIntExtra("number", -1));
    }
}
