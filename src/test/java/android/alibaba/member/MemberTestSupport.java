package android.alibaba.member;

import android.alibaba.member.internal.MemberSupportInjection;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.onetouch.riskmanager.RiskManager;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.SupportTestSupport;
import android.alibaba.track.impl.TrackModule;
import android.alibaba.member.widgets.NoCaptchaView;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.intl.weex.WeexModule;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.intl.android.configuration.network.NetworkConfiguration;
import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.routes.AliSourcingI18NRouteProvider;

import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

import static android.alibaba.support.SupportTestSupport.MTOP_APP_KEY;
import static android.alibaba.support.SupportTestSupport.OCEAN_APP_KEY;
import static android.alibaba.support.SupportTestSupport.get;
import static android.alibaba.support.SupportTestSupport.securitySettings;
import static android.alibaba.support.SupportTestSupport.set;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's modules as WorkAppContext does (the gateway SDK, then the track and Weex modules, the
 * country selector's route and RiskManager.initializeStandAloneRiskManager, which starts the support and
 * member modules), against the replacement server. Robolectric keeps static fields from test to test but
 * gives each test a new Application: the process-wide state that holds the old one is cleared first.
 */
public final class MemberTestSupport {
    /** The data file's register country list (with the free-call calling codes). */
    public static final String COUNTRIES = "\"countries\": [{\"aliCountryFullName\": \"China (Mainland)\", \"aliCountryAbbr\": \"CN\","
            + " \"phoneCode\": \"86\"}, {\"aliCountryFullName\": \"United States\", \"aliCountryAbbr\": \"US\", \"phoneCode\": \"1\"}]";

    private MemberTestSupport() {
    }

    /** The replacement server with the data file's text, ocean.baseUrl pointed at it. */
    public static ReplacementServer startServer(File dir, String data) throws Exception {
        File file = new File(dir, "data.json");
        FileOutputStream out = new FileOutputStream(file);
        out.write(data.getBytes("UTF-8"));
        out.close();
        securitySettings(dir);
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
        // WorkAppContext.initWindVane (the web pages' container)
        WVAppParams params = new WVAppParams();
        params.appTag = "B2BCRM";
        WindVaneSDK.init(app, params);
        // WorkAppContext.initInIntentService
        SourcingBase.getInstance().addModule(TrackModule.getInstance());
        SourcingBase.getInstance().addModule(new WeexModule(null));
        Router.getInstance().registerRouteProvider(new AliSourcingI18NRouteProvider());
        RiskManager.initializeStandAloneRiskManager(app, MTOP_APP_KEY, OCEAN_APP_KEY, true);
        // the member module's start-up task (a thread of its own) has set up the account caches and
        // restored a kept account
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return get(BizMember.getInstance(), "mContactCache") != null && !memberStartRunning();
            }
        });
        return app;
    }

    private static boolean memberStartRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(MemberSupportInjection.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Signs the member in as the sign-in page does, and tells the module (MemberApiDelegate.loginCallback). */
    public static AccountInfo signIn(String account, String password) throws Exception {
        AccountInfo info = BizMember.getInstance().memberAccountLogin(account, password, true);
        MemberApiDelegate.getInstance().loginCallback(info.memberId, password);
        return info;
    }

    /**
     * Runs the main looper, its clock going on with the real one, until the condition holds (background
     * threads deliver to it).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the slide check's thumb from its start to the end of the track, as a finger does. */
    public static void slide(Activity activity) throws Exception {
        final NoCaptchaView slider = (NoCaptchaView) activity.findViewById(R.id.id_no_captcha_view);
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return slider.isEnabled() && slider.getWidth() > 0;
            }
        });
        Rect thumb = slider.getThumb().getBounds();
        float y = thumb.exactCenterY();
        long down = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, thumb.exactCenterX(), y, 0));
        for (int step = 1; step <= 10; step++) {
            slider.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    thumb.exactCenterX() + (slider.getWidth() - thumb.exactCenterX()) * step / 10f, y, 0));
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
    }

    public static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The texts of the TextViews under the view (a screen, a dialog's window, a snackbar). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    /** The API names of the gateway calls that the server was sent. */
    public static List<String> calls(ReplacementServer server) {
        List<String> calls = new ArrayList<String>();
        for (ReplacementServer.Request request : server.getStore().received()) {
            String[] parts = request.path.split("/");
            calls.add(parts.length > 5 ? parts["quake".equals(parts[1]) ? 4 : 5] : request.path);
        }
        return calls;
    }

    public static void reset() throws Exception {
        SupportTestSupport.reset();
        ((Collection<?>) get(InterceptorCenter.getInstance(), "mResponseHandlers")).clear();
        // the caches' databases, opened on the last test's files
        set(SQLiteOpenManager.class, "sSingleton", null);
        set(SQLiteOpenManagerPersonal.class, "sSingleton", null);
        set(DatabaseCache.class, "sSingleton", null);
        // the member module
        set(BizMember.class, "sSingleton", null);
        set(MemberSupportInjection.sInstance, "mModuleOptions", null);
        MemberSupportInjection.sInstance.mMemberHook = null;
        ((Collection<?>) get(AuthLifeCycleCenter.getInstance(), "mAuthLifecycleListeners")).clear();
        AppApiConfig._APP_KEY_PROXY_SET = OCEAN_APP_KEY;
    }
}
