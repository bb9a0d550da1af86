package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.icbu.iwb.IWBTestSupport;
import com.alibaba.icbu.iwb.extension.stack.QAPActivity;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.taobao.weex.WXEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QAPURIProcessorFactoryTest {

    private Application mApp;
    private Activity mActivity;
    private ReplacementServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        IWBTestSupport.boot(mApp, new IWBTestSupport.RecordingUserTrack());
        Map<String, byte[]> files = IWBTestSupport.files();
        files.put("apps/demo.zip", IWBTestSupport.demoPackage());
        files.put("debug/demo.zip", IWBTestSupport.demoPackage());
        files.put("pc/qap.json", IWBTestSupport.DEMO_QAP_JSON.getBytes("UTF-8"));
        mServer = IWBTestSupport.startServer(mApp, files);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private boolean received(String method, String path) {
        for (ReplacementServer.Request request : mServer.getStore().received()) {
            if (request.method.equals(method) && request.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPackageLinkOpensTheDebugPackageOfTheRegisteredApp() throws Exception {
        IWBTestSupport.installDemoApp(mServer);
        String link = mServer.getBaseUrl() + "/files/debug/demo.zip?_qap_package=true";
        QAPURIProcessor processor = new QAPURIProcessorFactory().create("sp1", mActivity, link);
        assertTrue(processor instanceof QAPStartDebugURIProcessor);

        assertTrue(processor.process());
        IWBTestSupport.waitFor("the debug page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(mActivity).peekNextStartedActivity() != null;
            }
        });
        Intent started = IWBTestSupport.delivered(shadowOf(mActivity).getNextStartedActivity());
        assertEquals(QAPActivity.class.getName(), started.getComponent().getClassName());
        QAPAppPageRecord record = started.getExtras().getParcelable("qapAppPageRecord");
        // the package's qap.json names app key "demo": the registered app 1001 opens at its start page
        assertEquals("1001", record.getQAPApp().getId());
        assertEquals("qap://index.js", record.getQAPAppPage().getValue());
        assertTrue(received("GET", "/qap.json"));
        assertTrue(received("GET", "/files/debug/demo.zip"));
    }

    @Test
    public void aDebugConnectLinkTakesQapJsonFromThePcAndOpensTheAppAsDebuggable() throws Exception {
        IWBTestSupport.installDemoApp(mServer);
        String info = "{\"ip\":\"127.0.0.1\",\"weexDebugPort\":\"8089\",\"qapFileServer\":\""
                + mServer.getBaseUrl() + "/files/pc/\",\"devServer\":\"" + mServer.getBaseUrl() + "/files/pc\"}";
        QAPURIProcessor processor = new QAPURIProcessorFactory().create("sp1", mActivity, "qap://debug?debugInfo=" + info);
        assertTrue(processor instanceof QAPConnectToPCURIProcessor);
        processor.process();

        Intent started = IWBTestSupport.delivered(shadowOf(mActivity).getNextStartedActivity());
        QAPAppPageRecord record = started.getExtras().getParcelable("qapAppPageRecord");
        assertEquals("1001", record.getQAPApp().getId());
        assertTrue(received("GET", "/files/pc/qap.json"));
        assertEquals(mServer.getBaseUrl() + "/files/pc", QAPDebugger.getInstance().getDevServerURL());
        assertEquals("8089", QAPDebugger.getInstance().getDebugServerPort());
        assertTrue(QAPDebugger.getInstance().checkAppIsDebuggable("sp1", "1001"));
    }

    @Test
    public void ideLoginPostsToTheAddressInTheLink() throws Exception {
        String link = "qap://ide/login?url=" + mServer.getBaseUrl() + "/files/ide/login&token=t1";
        QAPURIProcessor processor = new QAPURIProcessorFactory().create("sp1", mActivity, link);
        assertTrue(processor instanceof QAPIDELoginProcessor);
        processor.process();
        IWBTestSupport.waitFor("the login post", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received("POST", "/files/ide/login");
            }
        });
    }

    @Test
    public void aDevtoolLinkPointsWeexAtItsServerAndMarksThePluginDebuggable() {
        String devtool = "ws://127.0.0.1:8088/debugProxy/native";
        QAPURIProcessor processor = new QAPURIProcessorFactory().create("sp1", mActivity,
                mServer.getBaseUrl() + "/page?_wx_devtool=" + devtool + "&pluginId=1001");
        assertTrue(processor instanceof QAPConnectDebugServerURIProcessor);
        assertTrue(processor.process());
        assertEquals(devtool, WXEnvironment.sRemoteDebugProxyUrl);
        assertEquals("127.0.0.1", QAPDebugger.getInstance().getDebugServerHost());
        assertEquals("8088", QAPDebugger.getInstance().getDebugServerPort());
        assertTrue(QAPDebugger.getInstance().checkAppIsDebuggable("sp1", "1001"));
    }

    @Test
    public void theFactoryPicksTheProcessorByTheKindOfLink() {
        QAPURIProcessorFactory factory = new QAPURIProcessorFactory();
        String base = mServer.getBaseUrl();
        assertTrue(factory.create("sp1", mActivity, "qap://debug?debugInfo={\"ip\":\"127.0.0.1\"}")
                instanceof QAPConnectToPCURIProcessor);
        assertTrue(factory.create("sp1", mActivity, base + "/a/index.js?_is_qap_=1") instanceof QAPStartURIProcessor);
        // a single bundle link first switches the debug server to the link's host
        assertTrue(factory.create("sp1", mActivity, base + "/a/page.js?_wx_tpl=" + base + "/a/page.js&pluginId=7")
                instanceof QAPStartSingleBundleURI);
        assertEquals("ws://127.0.0.1:9999/debugProxy/native/icbu", WXEnvironment.sRemoteDebugProxyUrl);

        // ordinary links are no mini-app jobs
        assertNull(factory.create("sp1", mActivity, base + "/files/web/index.html"));
        assertFalse(factory.isQAPJob("sp1", mActivity, base + "/files/web/index.html?x=1"));
        assertTrue(factory.isQAPJob("sp1", mActivity, base + "/a/index.js?_is_qap_=1"));
    }
}
