package android.alibaba.member;

import android.alibaba.member.internal.MemberSupportInjection;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.onetouch.riskmanager.RiskManager;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.ocean.OceanParamsGenerator;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.track.impl.TrackModule;
import android.app.Application;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;

import com.alibaba.android.intl.weex.WeexModule;
import com.alibaba.android.sourcingbase.BaseModule;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.internal.InterfaceFactory;
import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.intl.android.configuration.network.NetworkConfiguration;
import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.routes.AliSourcingI18NRouteProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's modules as WorkAppContext does (the gateway SDK, then the track and Weex modules, the
 * country selector's route and RiskManager.initializeStandAloneRiskManager, which starts the support and
 * member modules), against the replacement server. Robolectric keeps static fields from test to test but
 * gives each test a new Application: the process-wide state that holds the old one is cleared first.
 */
public final class MemberTestSupport {
    public static final int OCEAN_APP_KEY = 74147;
    public static final String MTOP_APP_KEY = "24889839";

    private MemberTestSupport() {
    }

    /** The replacement server with the data file's text, ocean.baseUrl pointed at it. */
    public static ReplacementServer startServer(File dir, String data) throws Exception {
        File file = new File(dir, "data.json");
        write(file, data);
        File settings = new File(dir, "securityguard.properties");
        write(settings, "secret." + OCEAN_APP_KEY + "=gateway-secret\nYOUR_SECRET_KEY_PREFIX=string-key\n");
        System.setProperty("securityguard.settings", settings.getAbsolutePath());
        ReplacementServer server = ReplacementServer.start(0, file);
        System.setProperty("ocean.baseUrl", server.getBaseUrl());
        return server;
    }

    /** The app's start, up to the member module's restoring the kept account (run on a background task). */
    public static Application startAsTheApp() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        reset();
        // WorkAppContext.initOceanContext
        OceanContext oceanContext = new OceanContext(app, OCEAN_APP_KEY);
        OceanSdk.initialize(oceanContext);
        NetworkConfiguration.executeNetworkConfig(app, oceanContext, true);
        // WorkAppContext.initInIntentService
        SourcingBase.getInstance().addModule(TrackModule.getInstance());
        SourcingBase.getInstance().addModule(new WeexModule(null));
        Router.getInstance().registerRouteProvider(new AliSourcingI18NRouteProvider());
        RiskManager.initializeStandAloneRiskManager(app, MTOP_APP_KEY, OCEAN_APP_KEY, true);
        return app;
    }

    /** Runs the main looper until the condition holds (background threads deliver to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void reset() throws Exception {
        SourcingBase sourcingBase = SourcingBase.getInstance();
        set(sourcingBase, "mApplication", null);
        set(sourcingBase, "mRuntimeContext", null);
        ((Map<?, ?>) get(sourcingBase, "mImplMap")).clear();
        List<?> modules = (List<?>) get(SourcingBase.class, "mModules");
        for (Object module : modules) {
            set(module, BaseModule.class, "loaded", false);
        }
        modules.clear();
        set(SourcingBase.class, "hasLoadModules", false);
        ((Map<?, ?>) get(InterfaceFactory.getInstance(), "mInterfaceMap")).clear();
        set(OceanSdk.class, "sOceanContext", null);
        set(AppStartUpManager.class, "sInstance", null);
        set(NetworkManager.class, "sStatisticObservers", null);
        OceanParamsGenerator generator = OceanParamsGenerator.getInstance();
        set(generator, "isInitialize", false);
        ((Map<?, ?>) get(generator, "mArrayNameValuePair")).clear();
        ((Map<?, ?>) get(generator, "mArrayNameValuePairEncode")).clear();
        ((Collection<?>) get(InterceptorCenter.getInstance(), "mResponseHandlers")).clear();
        // the member module
        set(BizMember.class, "sSingleton", null);
        set(MemberSupportInjection.sInstance, "mModuleOptions", null);
        MemberSupportInjection.sInstance.mMemberHook = null;
        ((Collection<?>) get(AuthLifeCycleCenter.getInstance(), "mAuthLifecycleListeners")).clear();
        AppApiConfig._APP_KEY_PROXY_SET = OCEAN_APP_KEY;
    }

    static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    static Object get(Object target, String name) throws Exception {
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        set(target, target instanceof Class ? (Class<?>) target : target.getClass(), name, value);
    }

    private static void set(Object target, Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }
}
