package com.ali.crm.base.weex.iwbloader;

import android.app.Activity;
import android.hardware.Camera;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.ali.crm.base.plugin.ma.CameraMaActivity;
import com.ali.crm.base.weex.iwbloader.component.CrmQrImage;
import com.ali.crm.base.weex.iwbloader.module.CrmFileUploadModule;
import com.ali.crm.base.weex.iwbloader.module.CrmSelectImageModule;
import com.ali.crm.base.weex.iwbloader.module.CrmTakeAddressModule;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.IWBTestSupport;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.Code128Writer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrmLoaderManagerTest {
    private PluginsTestEnv plugins;
    private Activity container;
    private String instanceId;
    private IWBTestSupport.PageFunctions page;

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.create();
        Map<String, byte[]> files = IWBTestSupport.files();
        files.put("apps/demo.zip", IWBTestSupport.demoPackage());
        synchronized (plugins.env.data()) {
            plugins.env.data().putAll(JSON.parseObject(IWBTestSupport.filesJson(files)));
            plugins.crm().put("dataItems", JSON.parseObject("{\"visitType\": [{\"code\": \"V2\", \"name\": \"上门拜访\"}]}"));
        }
        plugins.signIn();
        // the demo mini-app registered and its package deployed, then its start page opened as the app opens one
        IWBTestSupport.installDemoApp(plugins.env.server);
        QAPAppPageIntent intent = new QAPAppPageIntent(QAPAppPageIntent.START_BY_APP);
        intent.setSpaceId("sp1");
        intent.setAppId("1001");
        IWB.getInstance().startPage(plugins.env.app(), intent);
        container = plugins.env.follow();
        plugins.env.until(() -> IWBTestSupport.instanceOn(container, "index.js") != null);
        instanceId = IWBTestSupport.instanceOn(container, "index.js").getInstanceId();
        page = new IWBTestSupport.PageFunctions(instanceId);
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    /** The page's call of a bridge plug-in through qapcaller, answered later: the ids of its two functions. */
    private void callLater(String plugin, String method, String params, String ok, String failed) {
        JSONArray args = new JSONArray();
        args.add(plugin);
        args.add(method);
        args.add(params);
        args.add(page.function(ok));
        args.add(page.function(failed));
        args.add(null);
        WXBridgeManager.getInstance().callModuleMethod(instanceId, "qapcaller", "call", args);
    }

    @Test
    public void theAppsMiniAppContainerHasTheCrmPartsAndAPageAsksTheCrmServerAndScans() throws Exception {
        assertTrue(String.valueOf(container), container instanceof CrmWeexCustomActivity);
        assertEquals(CrmQrImage.class, WXSDKEngine.getComponentClass("qrc-image"));
        assertEquals(CrmFileUploadModule.class, WXSDKEngine.getModuleClass("uploadFile"));
        assertEquals(CrmSelectImageModule.class, WXSDKEngine.getModuleClass("selectPhoto"));
        assertEquals(CrmTakeAddressModule.class, WXSDKEngine.getModuleClass("takeAddress"));

        JSONObject answer = page.callPlugin("QianNiu", "mtop", "{\"param\": {\"operationType\": \"mvGetAll\", \"keys\": \"visitType\"}}");
        JSONObject data = answer.getJSONObject("ok").getJSONObject("data").getJSONObject("data");
        assertEquals(100, data.getIntValue("status"));
        assertEquals("上门拜访", data.getJSONObject("obj").getJSONArray("visitType").getJSONObject(0).getString("name"));
        assertEquals("visitType", plugins.env.crmRequests("mvGetAll").get(0).getString("keys"));

        // the page's scan through the QianNiu plug-in: the scanned code reaches the page
        callLater("QianNiu", "scan", "{}", "scanned", "notScanned");
        Activity scanner = plugins.env.follow();
        assertTrue(String.valueOf(scanner), scanner instanceof CameraMaActivity);
        Camera camera = plugins.showPreview(scanner);
        plugins.see(camera, 480, PluginsTestEnv.qrFrame("CRM-ORDER-42", 480));
        assertEquals(container, plugins.env.follow());
        JSONObject code = ((JSONObject) page.await("scanned")).getJSONObject("data");
        assertEquals("CRM-ORDER-42", code.getString("data"));
        assertEquals("QR", code.getString("type"));
    }

    @Test
    public void aBarCodeScannedThroughTheQianNiuPlugInReachesThePageAsABarCode() throws Exception {
        callLater("QianNiu", "scan", "{}", "scanned", "notScanned");
        Camera camera = plugins.showPreview(plugins.env.follow());
        plugins.see(camera, 480, PluginsTestEnv.frame(new Code128Writer().encode("CRM-BOX-7", BarcodeFormat.CODE_128, 480, 480), 480));
        assertEquals(container, plugins.env.follow());
        JSONObject code = ((JSONObject) page.await("scanned")).getJSONObject("data");
        assertEquals("CRM-BOX-7", code.getString("data"));
        assertEquals("BAR", code.getString("type"));
    }

    @Test
    public void aPageImageThatTheMiniAppsPackageHoldsIsLoadedFromThePackage() throws Exception {
        // the deployed package of the page's mini-app holds a copy of the picture at this url
        String url = plugins.env.server.getBaseUrl() + "/img/logo.png";
        File h5 = new File(QAPPackageManager.getInstance().getPackageDirectory("sp1", "1001",
                IWBTestSupport.md5(IWBTestSupport.demoPackage())), "h5");
        File local = new File(h5, "127.0.0.1_" + Uri.parse(url).getPort() + "/img/logo.png");
        assertTrue(local.getParentFile().mkdirs());
        Files.write(local.toPath(), "the packaged logo".getBytes("UTF-8"));
        WXImageStrategy strategy = new WXImageStrategy();
        strategy.instanceId = instanceId;
        final String[] loaded = new String[1];
        strategy.setImageListener((imageUrl, view, result, extra) -> loaded[0] = imageUrl);
        ImageView view = new ImageView(container);
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));

        WXSDKManager.getInstance().getIWXImgLoaderAdapter().setImage(url, view, WXImageQuality.ORIGINAL, strategy);
        plugins.env.until(() -> loaded[0] != null);
        assertEquals(Uri.fromFile(local).toString(), loaded[0]);
    }

    @Test
    public void aFailedServerReplyGivesTheMiniAppPageAnErrorObjectAndOneToast() throws Exception {
        int toasts = ShadowToast.shownToastCount();

        JSONObject answer = page.callPlugin("QianNiu", "mtop", "{\"param\": {\"operationType\": \"noSuchCommand\"}}");

        JSONObject error = answer.getJSONObject("failed").getJSONObject("data").getJSONObject("error");
        assertEquals(49998, error.getIntValue("code"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(container.getString(R.string.illegal_arguments), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageUploadsAFileWithoutAHeader() throws Exception {
        File file = new File(container.getFilesDir(), "visit.txt");
        Files.write(file.toPath(), "visit notes".getBytes("UTF-8"));
        JSONArray args = new JSONArray();
        args.add("{\"filePath\": \"" + file.getPath() + "\", \"serverUrl\": \""
                + plugins.env.server.getBaseUrl() + "/fileservice/upload\"}");
        args.add(page.function("uploaded"));
        args.add(null);
        WXBridgeManager.getInstance().callModuleMethod(instanceId, "uploadFile", "uploadFile", args);
        Map<?, ?> answer = (Map<?, ?>) page.await("uploaded");
        assertEquals(answer.toString(), true, answer.get("ok"));
    }
}
