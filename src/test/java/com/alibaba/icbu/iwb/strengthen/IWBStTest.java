package com.alibaba.icbu.iwb.strengthen;

import android.app.Application;

import com.alibaba.icbu.iwb.IWBTestSupport;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.bridge.ApiPluginManager;
import com.alibaba.icbu.iwb.extension.bridge.api.IWBNetworkApi;
import com.alibaba.icbu.iwb.extension.bridge.api.LocalStorage;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.strengthen.bridge.we.QAPCaller;
import com.alibaba.icbu.iwb.strengthen.bridge.we.component.PortableSlider;
import com.alibaba.icbu.iwb.strengthen.app.weex.QAPWebView;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IWBStTest {

    @Test
    public void bootRegistersPluginsModulesComponentsAndDeploysTheBuiltInServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IWBTestSupport.boot(app, new IWBTestSupport.RecordingUserTrack());

        assertTrue(IWB.hasBeenInitialized());
        ApiPluginManager plugins = new ApiPluginManager(new PageContextImpl());
        assertTrue(plugins.getApiPlugin(app, "QAPNetwork") instanceof IWBNetworkApi);
        assertTrue(plugins.getApiPlugin(app, "QAPLocalStorage") instanceof LocalStorage);
        assertEquals(QAPCaller.class, WXSDKEngine.getModuleClass("qapcaller"));
        assertEquals(PortableSlider.class, WXSDKEngine.getComponentClass("qapslider"));
        assertEquals(QAPWebView.class, WXSDKEngine.getComponentClass("web"));

        final File root = new File(FileUtils.getAppCacheDir(), "qapjs");
        IWBTestSupport.waitFor("built-in services", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(root, "module-service.js").exists() && new File(root, "package.json").exists();
            }
        });
        assertEquals("1.0.0", JSServiceManager.getVersion());
    }

    @Test
    public void theBuiltInServiceIsCopiedOnlyOverAnOlderDeployedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IWBTestSupport.boot(app, new IWBTestSupport.RecordingUserTrack());
        File root = JSServiceManager.getRootDir(app);
        JSServiceManager.deployBuildIn(app);
        File service = new File(root, "module-service.js");
        assertTrue(service.exists());

        // a newer service deployed since (e.g. from a downloaded package) is kept
        Files.write(new File(root, "package.json").toPath(), "{\"version\":\"2.0.0\"}".getBytes("UTF-8"));
        Files.write(service.toPath(), "// newer".getBytes("UTF-8"));
        JSServiceManager.deployBuildIn(app);
        assertEquals("// newer", new String(Files.readAllBytes(service.toPath()), "UTF-8"));

        // an older one is replaced by the bundled one
        Files.write(new File(root, "package.json").toPath(), "{\"version\":\"0.9.0\"}".getBytes("UTF-8"));
        JSServiceManager.deployBuildIn(app);
        assertTrue(new String(Files.readAllBytes(service.toPath()), "UTF-8").contains("qap_module_service"));
        assertEquals("1.0.0", JSServiceManager.getVersion());
    }
}
