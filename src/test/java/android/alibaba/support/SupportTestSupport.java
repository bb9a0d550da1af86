package android.alibaba.support;

import android.alibaba.support.ocean.OceanParamsGenerator;
import android.alibaba.support.ocean.api.DefaultParamsUtil;
import android.alibaba.support.startup.AppStartUpManager;
import android.alibaba.onetouch.riskmanager.RiskManager;
import android.alibaba.track.impl.TrackModule;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.alibaba.android.intl.weex.WeexModule;
import com.alibaba.android.sourcingbase.BaseModule;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.internal.InterfaceFactory;
import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.intl.android.configuration.network.NetworkConfiguration;
import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.routes.AliSourcingI18NRouteProvider;

import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the support layer as the app's WorkAppContext does (the gateway SDK in initWhenAppStart, then the
 * modules, the country selector's route and RiskManager's stand-alone start, which adds the support module, in
 * initInIntentService). Robolectric keeps
 * static fields from test to test but gives each test a new Application: the process-wide state that holds
 * the old one is cleared first.
 */
public final class SupportTestSupport {
    public static final int OCEAN_APP_KEY = 74147;
    public static final String MTOP_APP_KEY = "24889839";
    /** The gateway's signing secret of the ocean app key, in the SecurityGuard settings and the server's data. */
    public static final String GATEWAY_SECRET = "gateway-secret";
    /** The SecurityGuard settings entry of SecurityManager's string encryption. */
    public static final String STRING_KEY = "YOUR_SECRET_KEY_PREFIX";

    private SupportTestSupport() {
    }

    public static Application startAsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        reset();
        // WorkAppContext.initOceanContext
        OceanContext oceanContext = new OceanContext(app, OCEAN_APP_KEY);
        OceanSdk.initialize(oceanContext);
        NetworkConfiguration.executeNetworkConfig(app, oceanContext, true);
        // WorkAppContext.initInIntentService, with RiskManager.initializeStandAloneRiskManager(app, .., true)
        SourcingBase.getInstance().addModule(TrackModule.getInstance());
        SourcingBase.getInstance().addModule(new WeexModule(null));
        Router.getInstance().registerRouteProvider(new AliSourcingI18NRouteProvider());
        RiskManager.initializeStandAloneRiskManager(app, MTOP_APP_KEY, OCEAN_APP_KEY, true);
        return app;
    }

    /**
     * A SecurityGuard settings file (the system property "securityguard.settings" names it) with the
     * gateway's signing secret, the key of SecurityManager's string encryption and the given entries
     * ("name=value").
     */
    public static File securitySettings(File dir, String... entries) throws Exception {
        File file = new File(dir, "securityguard.properties");
        StringBuilder text = new StringBuilder();
        text.append("secret.").append(OCEAN_APP_KEY).append('=').append(GATEWAY_SECRET).append('\n');
        text.append(STRING_KEY).append("=string-key\n");
        for (String entry : entries) {
            text.append(entry).append('\n');
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.toString().getBytes("UTF-8"));
        out.close();
        System.setProperty("securityguard.settings", file.getAbsolutePath());
        return file;
    }

    /**
     * Starts the replacement server with the gateway's secret of the app key and the hot patches of app
     * versions 3.2.0 (patch 1 and 2) and 3.1.0, points "ocean.baseUrl" at it and gives the app version 3.2.0.
     */
    public static ReplacementServer startGateway(File dir) throws Exception {
        File data = new File(dir, "gateway.json");
        FileOutputStream out = new FileOutputStream(data);
        out.write(("{\"gateway\": {\"secrets\": {\"" + OCEAN_APP_KEY + "\": \"" + GATEWAY_SECRET + "\"}},"
                + " \"hotpatch\": {\"patches\": ["
                + "{\"appVersion\": \"3.2.0\", \"patchVersion\": \"1\", \"projectId\": \"p1\", \"fileId\": \"f1\"},"
                + "{\"appVersion\": \"3.2.0\", \"patchVersion\": \"2\", \"projectId\": \"p1\", \"fileId\": \"f2\"},"
                + "{\"appVersion\": \"3.1.0\", \"patchVersion\": \"7\", \"projectId\": \"p1\", \"fileId\": \"f0\"}]}}")
                .getBytes("UTF-8"));
        out.close();
        ReplacementServer server = ReplacementServer.start(0, data);
        System.setProperty("ocean.baseUrl", server.getBaseUrl());
        appVersion("3.2.0", 320);
        return server;
    }

    /** The version that the package manager answers for the app. */
    public static void appVersion(String name, int code) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = name;
        info.versionCode = code;
    }

    /** Runs the main looper until the condition holds (background threads deliver to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // counted in rounds of 10 ms: the sandbox's clock stands still while the looper idles
        for (int round = 0; !condition.call(); round++) {
            if (round > 1000) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Clears the process-wide state that holds an earlier test's Application. */
    public static void reset() throws Exception {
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
        // the parameters that collected device info or a language setting added
        DefaultParamsUtil.sArrayNameValuePair.clear();
        DefaultParamsUtil.sArrayNameValuePairEncode.clear();
        set(DefaultParamsUtil.class, "sArrayNameSize", 0);
        // the file provider keeps the folders of the first app that asked it (an earlier test's)
        Map<?, ?> fileProviderRoots = (Map<?, ?>) get(FileProvider.class, "sCache");
        synchronized (fileProviderRoots) {
            fileProviderRoots.clear();
        }
    }

    public static Object get(Object target, String name) throws Exception {
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target instanceof Class ? null : target);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        set(target, target instanceof Class ? (Class<?>) target : target.getClass(), name, value);
    }

    public static void set(Object target, Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }
}
