package com.alibaba.android.sourcingbase;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;
import com.alibaba.android.sourcingbase.internal.ClassPathConfig;
import com.alibaba.android.sourcingbase.internal.InterfaceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SourcingBaseTest {

    static class RecordingModule extends BaseModule {
        final List<Application> mLoads = new ArrayList<>();
        final boolean mResult;

        RecordingModule(boolean result) {
            mResult = result;
        }

        @Override
        protected boolean onLoad(Application application, RuntimeContext runtimeContext) {
            mLoads.add(application);
            if (!mResult) {
                throw new IllegalStateException("cannot load");
            }
            return true;
        }
    }

    public abstract static class GreetingInterface extends BaseInterface {
        public abstract String greet(String name);
    }

    public static class GreetingInterfaceImpl extends GreetingInterface {
        Application mInitApplication;

        @Override
        protected void init(Application context) {
            mInitApplication = context;
        }

        @Override
        public String greet(String name) {
            return "Hello " + name + " (" + getRuntimeContext().getChannel() + ")";
        }
    }

    public abstract static class UndeclaredInterface extends BaseInterface {
    }

    private static SourcingBase start() {
        RuntimeContext runtimeContext = new RuntimeContext();
        runtimeContext.setChannel("test");
        return SourcingBase.getInstance()
                .setApplicationContext(RuntimeEnvironment.getApplication())
                .setRuntimeContext(runtimeContext);
    }

    @Test
    public void initializationLoadsTheAddedModulesAndLaterOnesAtOnce() {
        SourcingBase base = start();
        RecordingModule failing = new RecordingModule(false);
        RecordingModule module = new RecordingModule(true);
        base.addModule(failing);
        base.addModule(module);

        base.executeInitialization();

        assertEquals(1, module.mLoads.size());
        assertSame(base.getApplicationContext(), module.mLoads.get(0));
        assertTrue(module.loaded);
        // a module that throws is skipped; the others still load
        assertEquals(1, failing.mLoads.size());
        assertTrue(!failing.loaded);

        RecordingModule late = new RecordingModule(true);
        base.addModule(late);
        assertTrue(late.loaded);
        base.addModule(module);
        assertEquals(1, module.mLoads.size());
    }

    @Test
    public void aModuleMayAddAnotherWhileItLoads() throws Exception {
        java.lang.reflect.Field loaded = SourcingBase.class.getDeclaredField("hasLoadModules");
        loaded.setAccessible(true);
        loaded.set(null, false);
        final RecordingModule added = new RecordingModule(true);
        start().addModule(new RecordingModule(true) {
            @Override
            protected boolean onLoad(Application application, RuntimeContext runtimeContext) {
                SourcingBase.getInstance().addModule(added);
                return super.onLoad(application, runtimeContext);
            }
        });

        SourcingBase.getInstance().executeInitialization();

        assertTrue(added.loaded);
    }

    @Test
    public void interfaceFactoryBuildsTheImplementationThatThePackageMetaDataNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (packageInfo.applicationInfo.metaData == null) {
            packageInfo.applicationInfo.metaData = new Bundle();
        }
        packageInfo.applicationInfo.metaData.putString("$$Classpath:" + GreetingInterface.class.getName(),
                GreetingInterfaceImpl.class.getName());
        start().executeInitialization();

        GreetingInterface greeting = InterfaceFactory.getInstance().getInterface(GreetingInterface.class);

        assertEquals("Hello Wang (test)", greeting.greet("Wang"));
        assertSame(SourcingBase.getInstance().getApplicationContext(), ((GreetingInterfaceImpl) greeting).mInitApplication);
        assertSame(greeting, InterfaceFactory.getInstance().getInterface(GreetingInterface.class));
        assertNull(InterfaceFactory.getInstance().getInterface(UndeclaredInterface.class));
    }

    @Test
    public void everyImplementationTheManifestDeclaresIsBuiltForItsInterface() throws Exception {
        start().executeInitialization();
        NodeList metaData = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("meta-data");

        for (int i = 0; i < metaData.getLength(); i++) {
            String name = ((Element) metaData.item(i)).getAttribute("android:name");
            if (!name.startsWith("$$Classpath:")) {
                continue;
            }
            String interfaceName = name.split(":")[1];
            assertNotNull(name, ClassPathConfig.getPath(interfaceName));
            Class<?> interfaceClass = Class.forName(interfaceName);
            Object impl = InterfaceFactory.getInstance().getInterface(interfaceClass);
            assertTrue(name, interfaceClass.isInstance(impl));
        }
    }

    @Test
    public void aRuntimeHookAnswersTheLanguageBeforeTheContextsOwnSetting() {
        RuntimeContext runtimeContext = start().getRuntimeContext();
        runtimeContext.setCurrentLanguage("en");
        assertEquals("en", runtimeContext.getCurrentLanguage());

        SourcingBase.getInstance().setBaseRuntimeHook(new BaseRuntimeHook() {
            @Override
            public String getCurrentLanguage() {
                return "zh";
            }
        });
        try {
            assertEquals("zh", runtimeContext.getCurrentLanguage());
        } finally {
            SourcingBase.getInstance().setBaseRuntimeHook(null);
        }
    }
}
