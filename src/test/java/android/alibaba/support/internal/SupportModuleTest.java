package android.alibaba.support.internal;

import android.alibaba.support.SupportManager;
import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.injection.SupportModuleInjection;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.support.startup.AppStartUpModule;
import android.alibaba.support.startup.LazyStartUpModule;
import android.alibaba.support.util.UmidUtil;
import android.alibaba.track.impl.TrackModule;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.cache.DiskManager;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.intl.weex.WeexContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.i18n.localization.activity.CountryListActivity;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.taobao.weex.WXSDKEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportModuleTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void theAppStartLoadsTheSupportLayerAndItsModules() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        final Application app = SupportTestSupport.startAsTheApp();

        // image loader, caches, disk folders
        assertSame(app, ScrawlerManager.getApplication());
        assertTrue(ScrawlerManager.isInited());
        assertTrue(DiskManager.getInstance().getRegistedFileType().containsAll(
                Arrays.asList("attachment_temp", "app_temp", "patch", "cloud_file")));
        // the security kit answers
        String secret = android.alibaba.support.security.SecurityManager.getInstance().encryptString("Hello");
        assertEquals("Hello", android.alibaba.support.security.SecurityManager.getInstance().decryptString(secret));
        // the tracking module set the channel, the Weex module started the engine with its modules
        assertEquals("unknown", SourcingBase.getInstance().getRuntimeContext().getChannel());
        assertTrue(WeexContext.hasWeexInitSuccess);
        assertTrue(WXSDKEngine.getModuleClass("windvane") != null);
        // the device id comes two seconds later
        assertTrue(TextUtils.isEmpty(UmidUtil.getUmid(app, SupportTestSupport.MTOP_APP_KEY)));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        SupportTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TextUtils.isEmpty(UmidUtil.getUmid(app, SupportTestSupport.MTOP_APP_KEY));
            }
        });
        // the country selector is reachable by its route
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://countrySelector?sceneId=reg");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CountryListActivity.class.getName(), started.getComponent().getClassName());
    }

    static class RecordingInjection implements SupportModuleInjection {
        final List<String> mEvents = new ArrayList<String>();

        @Override
        public void initConfig() {
            mEvents.add("initConfig");
        }

        @Override
        public void onConfigAppNetworkEnv() {
            mEvents.add("onConfigAppNetworkEnv");
        }

        @Override
        public void initAppModule(Application application, final AppStartUpManager manager) {
            mEvents.add("initAppModule");
            manager.addAppStartUpModule(new AppStartUpModule() {
                @Override
                public void init() {
                    synchronized (mEvents) {
                        mEvents.add("own module");
                    }
                }
            });
            manager.addLazyStartUpModule(new LazyStartUpModule(application, "own lazy module", 500L) {
                @Override
                protected void doInit() {
                    mEvents.add("own lazy module");
                }
            });
        }

        @Override
        public void preInitAppNetworkEnv(Application application) {
            synchronized (mEvents) {
                mEvents.add("preInitAppNetworkEnv");
            }
        }

        @Override
        public void onAppNetworkEnvAvailable() {
            synchronized (mEvents) {
                mEvents.add("onAppNetworkEnvAvailable");
            }
        }

        synchronized List<String> events() {
            synchronized (mEvents) {
                return new ArrayList<String>(mEvents);
            }
        }
    }

    @Test
    public void injectionsHearTheStartInOrderAndAddTheirOwnModules() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        final RecordingInjection injection = new RecordingInjection();
        SupportManager.addSupportModuleInjection(injection);
        SupportManager.addSupportModuleInjection(injection);
        try {
            SupportTestSupport.startAsTheApp();
            // the network module starts on its own thread once the others have run
            SupportTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return injection.events().contains("onAppNetworkEnvAvailable");
                }
            });
            assertEquals(Arrays.asList("initConfig", "onConfigAppNetworkEnv", "initAppModule", "own module",
                    "preInitAppNetworkEnv", "onAppNetworkEnvAvailable"), injection.events());
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            assertEquals("own lazy module", injection.events().get(6));
        } finally {
            removeInjection(injection);
        }
    }

    @Test
    public void theChannelThatTheInstallKeptIsTheRunsChannel() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        TrackModule.getInstance().getCacheService().putCacheString(app, "_sp_key_channel", "play");

        SupportTestSupport.startAsTheApp();

        assertEquals("play", SourcingBase.getInstance().getRuntimeContext().getChannel());
    }

    private static void removeInjection(SupportModuleInjection injection) throws Exception {
        java.lang.reflect.Field field = SupportModule.class.getDeclaredField("mSupportModuleInjections");
        field.setAccessible(true);
        ((List<?>) field.get(SupportModule.getInstance())).remove(injection);
    }
}
