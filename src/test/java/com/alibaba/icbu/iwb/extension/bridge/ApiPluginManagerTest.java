package com.alibaba.icbu.iwb.extension.bridge;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.IWBTestSupport;
import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.bridge.api.QAPAudioApi;
import com.alibaba.icbu.iwb.extension.bridge.api.QAPNavigatorApi;
import com.alibaba.icbu.iwb.extension.container.h5.QAPUCWebView;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.stack.QAPActivity;
import com.alibaba.icbu.iwb.extension.stack.QAPStackInstance;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.weex.bridge.WXBridgeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiPluginManagerTest {

    private Application mApp;
    private ReplacementServer mServer;
    private QAPWXSDKInstance mPage;
    private IWBTestSupport.PageFunctions mFunctions;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        IWBTestSupport.boot(mApp, new IWBTestSupport.RecordingUserTrack());
        Map<String, byte[]> files = IWBTestSupport.files();
        files.put("apps/demo.zip", IWBTestSupport.demoPackage());
        files.put("web/index.html", "<html><body>orders</body></html>".getBytes("UTF-8"));
        mServer = IWBTestSupport.startServer(mApp, files);
        IWBTestSupport.installDemoApp(mServer);
        mPage = IWBTestSupport.openDemoStartPage(mApp);
        mFunctions = new IWBTestSupport.PageFunctions(mPage.getInstanceId());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private Object data(JSONObject answer) {
        assertTrue("failed: " + answer, answer.containsKey("ok"));
        JSONObject result = (JSONObject) answer.get("ok");
        assertEquals("QAP_SUCCESS", result.getString("code"));
        return result.get("data");
    }

    private JSONObject failure(JSONObject answer) {
        assertTrue("succeeded: " + answer, answer.containsKey("failed"));
        return (JSONObject) answer.get("failed");
    }

    private Object callSync(String className, String method, String params) {
        JSONArray args = new JSONArray();
        args.add(className);
        args.add(method);
        args.add(params);
        return WXBridgeManager.getInstance().callModuleMethod(mPage.getInstanceId(), "qapcaller", "callSync", args);
    }

    @Test
    public void aWeexPageUsesTheBridgePluginsThroughQapcaller() throws Exception {
        data(mFunctions.callPlugin("QAPLocalStorage", "setItem", "{\"key\":\"customer\",\"value\":\"Acme\"}"));
        assertEquals("Acme", data(mFunctions.callPlugin("QAPLocalStorage", "getItem", "{\"key\":\"customer\"}")));
        data(mFunctions.callPlugin("QAPSessionStorage", "setItem", "{\"key\":\"step\",\"value\":\"2\"}"));
        assertEquals("2", data(mFunctions.callPlugin("QAPSessionStorage", "getItem", "{\"key\":\"step\"}")));

        // the page's own database, through SQLiteManager, values given as arguments
        data(mFunctions.callPlugin("QAPDataProvider", "executeSql",
                "{\"sql\":[\"CREATE TABLE visit (shop TEXT, minutes INTEGER)\"]}"));
        data(mFunctions.callPlugin("QAPDataProvider", "executeSql",
                "{\"sql\":[\"INSERT INTO visit VALUES (?, ?)\", [\"Main street\", 25]]}"));
        JSONArray rows = (JSONArray) data(mFunctions.callPlugin("QAPDataProvider", "executeQuery",
                "{\"sql\":[\"SELECT shop, minutes FROM visit WHERE minutes > ?\", [\"20\"]]}"));
        assertEquals(1, rows.size());
        assertEquals("Main street", rows.getJSONObject(0).getString("shop"));

        JSONObject network = (JSONObject) data(mFunctions.callPlugin("QAPNetwork", "getNetworkType", "{}"));
        assertEquals(Boolean.TRUE, network.get("isConnected"));
        JSONObject device = (JSONObject) data(mFunctions.callPlugin("QAPDevice", "getSystemInfo", "{}"));
        assertEquals("Android", device.getString("system"));

        data(mFunctions.callPlugin("clipboard", "setString", "{\"text\":\"order 42\"}"));
        assertEquals("order 42", data(mFunctions.callPlugin("clipboard", "getString", "{}")));

        data(mFunctions.callPlugin("QAPOrientation", "setOrientation", "{\"orientation\":\"landscape\"}"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ((android.app.Activity) mPage.getContext()).getRequestedOrientation());

        JSONObject locale = (JSONObject) callSync("QAPI18N", "getLocaleSync", "{}");
        assertEquals("QAP_SUCCESS", locale.getString("code"));
        assertTrue(locale.getJSONObject("data").containsKey("locale"));
        assertTrue(((String) data(mFunctions.callPlugin("QAPEnv", "getPageParam", "{\"key\":\"userAgent\"}")))
                .contains("AliApp(com.ali.crm/1.0.0) com.ali.crmANDROID/crm@android"));

        // events: a global listener hears what any page fires
        String heard = mFunctions.function("heard");
        data(mFunctions.callPlugin("QAPGlobalEventCenter", "addListener", "{\"event\":\"orderChanged\"}", heard));
        data(mFunctions.callPlugin("QAPGlobalEventCenter", "fireEvent", "{\"event\":\"orderChanged\",\"id\":42}"));
        JSONObject event = (JSONObject) mFunctions.await("heard");
        assertEquals("orderChanged", event.getString("name"));
        assertEquals(42, event.getIntValue("id"));

        // the navigator (registered by the app as "navigator") sets the page's title
        ApiPluginManager.registerApiPlugin("navigator", QAPNavigatorApi.class);
        data(mFunctions.callPlugin("navigator", "setNavBarTitle", "{\"title\":\"Orders\"}"));
        CoTitleBar titleBar = titleBar();
        assertEquals("Orders", titleBar.getTitle().toString());

        // the device's Bluetooth adapter (Robolectric's)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        data(mFunctions.callPlugin("QAPBluetooth", "open", "{}"));
        assertEquals(Boolean.TRUE, ((JSONObject) data(mFunctions.callPlugin("QAPBluetooth", "getState", "{}"))).get("available"));
    }

    private CoTitleBar titleBar() {
        return find((ViewGroup) ((android.app.Activity) mPage.getContext()).findViewById(android.R.id.content));
    }

    private static CoTitleBar find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CoTitleBar) {
                return (CoTitleBar) child;
            }
            if (child instanceof ViewGroup) {
                CoTitleBar found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aWebPageCallsThePluginsThroughItsPromptAndGetsTheAnswerAsScript() throws Exception {
        String url = mServer.getBaseUrl() + "/files/web/index.html";
        QAPAppPageIntent intent = new QAPAppPageIntent(QAPAppPageIntent.START_BY_URI);
        intent.setSpaceId("sp1");
        intent.setAppId("1001");
        intent.setPageValue(url);
        QAPActivity activity = IWBTestSupport.openPage(mApp, intent);
        Fragment page = QAPStackInstance.getInstanceHolder(activity).getQAPAppPageStack().findTopFragment();
        QAPUCWebView webView = (QAPUCWebView) ((ViewGroup) page.getView().findViewById(R.id.lyt_ge_view_container)).getChildAt(0);
        final WebView core = (WebView) webView.getChildAt(0);

        // the page's bridge call: prompt("qap:///<plugin>/<method>/<token>?query=<params>", "")
        String params = Uri.encode("{\"key\":\"customer\",\"value\":\"Acme\"}");
        shadowOf(core).getWebChromeClient().onJsPrompt(core, url, "qap:///QAPLocalStorage/setItem/t1?query=" + params, "", null);
        shadowOf(core).getWebChromeClient().onJsPrompt(core, url,
                "qap:///QAPLocalStorage/getItem/t2?query=" + Uri.encode("{\"key\":\"customer\"}"), "", null);
        IWBTestSupport.waitFor("the answer to t2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String script = shadowOf(core).getLastEvaluatedJavascript();
                return script != null && script.contains("'t2'");
            }
        });
        String script = shadowOf(core).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("__QAP__.callback.success('t2'"));
        assertTrue(script, script.contains("\"data\":\"Acme\""));
    }

    @Test
    public void callsThatCantBeServedAnswerThePluginsError() throws Exception {
        assertEquals("QAP_API_NOT_FOUND", failure(mFunctions.callPlugin("QAPNoSuchPlugin", "get", "{}")).getString("code"));
        assertEquals("QAP_API_NOT_FOUND", failure(mFunctions.callPlugin("QAPLocalStorage", "noSuchMethod", "{}")).getString("code"));

        JSONObject orientation = failure(mFunctions.callPlugin("QAPOrientation", "setOrientation", "{\"orientation\":\"upside\"}"));
        assertEquals("QAP_INVALID_PARAM", orientation.getString("code"));

        JSONObject audio = failure(mFunctions.callPlugin("QAPAudio", "play", "{\"src\":\" \"}"));
        assertEquals("-1001", audio.getString("code"));

        JSONObject sql = failure(mFunctions.callPlugin("QAPDataProvider", "executeSql", "{\"sql\":[\"INSERT INTO nowhere VALUES (1)\"]}"));
        assertEquals("QAP_FAILURE", sql.getString("code"));
        assertTrue(sql.getString("msg").contains("no such table"));

        // a parameter that is no JSON: the plugin's exception comes back as the failure
        assertEquals("QAP_FAILURE", failure(mFunctions.callPlugin("QAPLocalStorage", "getItem", "not json")).getString("code"));

        // an index past the stored keys
        data(mFunctions.callPlugin("QAPLocalStorage", "setItem", "{\"key\":\"only\",\"value\":\"1\"}"));
        assertEquals("QAP_FAILURE", failure(mFunctions.callPlugin("QAPLocalStorage", "key", "5")).getString("code"));
    }

    @Test
    public void aStickyEventWrittenWithSpacesAnswersItsSender() throws Exception {
        data(mFunctions.callPlugin("QAPAppEventCenter", "addListener", "{\"event\":\"visitSaved\"}"));
        data(mFunctions.callPlugin("QAPAppEventCenter", "fireEvent", "{\"event\": \"visitSaved\", \"sticky\": true}"));
    }

    @Test
    public void aSongPlayedMutedIsSilent() throws Exception {
        Uri song = Uri.parse(mServer.getBaseUrl() + "/files/song.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, song), new ShadowMediaPlayer.MediaInfo(95400, 0));
        data(mFunctions.callPlugin("QAPAudio", "play", "{\"src\":\"" + song + "\",\"volume\":50,\"mute\":true}"));
        IWBTestSupport.waitFor("the song playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return QAPAudioApi.mPlayer.isPlaying();
            }
        });
        assertEquals(0f, shadowOf(QAPAudioApi.mPlayer).getLeftVolume(), 0);
    }

    @Test
    public void aQueryGivesBackLargeNumbersWhole() throws Exception {
        data(mFunctions.callPlugin("QAPDataProvider", "executeSql", "{\"sql\":[\"CREATE TABLE visit (at INTEGER, amount REAL)\"]}"));
        data(mFunctions.callPlugin("QAPDataProvider", "executeSql", "{\"sql\":[\"INSERT INTO visit VALUES (1500000000000, 12345.6789)\"]}"));
        JSONObject row = ((JSONArray) data(mFunctions.callPlugin("QAPDataProvider", "executeQuery",
                "{\"sql\":[\"SELECT at, amount FROM visit\"]}"))).getJSONObject(0);
        assertEquals(1500000000000L, row.getLongValue("at"));
        assertEquals(12345.6789, row.getDouble("amount"), 0);
    }
}
