package com.alibaba.icbu.ocr.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ali.crm.common.platform.PlatformConfiguration;
import com.alibaba.icbu.ocr.sdk.dao.MyDBOpenHelper;
import com.alibaba.icbu.ocr.sdk.security.AppSecuriry;
import com.alibaba.icbu.ocr.sdk.service.CameraService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps static fields from test to test but gives each test a new Application: the
 * SDK's singletons are made anew and initialised with this test's Application.
 */
public final class OcrTestSupport {
    public static final long APP_KEY = 12345L;
    public static final String AUTH_CODE = "ocr-auth";

    private OcrTestSupport() {
    }

    /** Clears the singletons and runs OcrSDK.init as the app does; the gateway setting is cleared. */
    public static void init(Context context, OcrConfig config) throws Exception {
        reset(OcrSDK.class, "ocrSDK");
        reset(AppSecuriry.class, "_intance");
        reset(MyDBOpenHelper.class, "helper");
        reset(CameraService.class, "_instance");
        System.clearProperty("ocean.baseUrl");
        // the app's GlobalBroadcastReceiver (in the manifest) hears the card broadcast; it needs the platform that
        // the app sets up before the SDK
        PlatformConfiguration.init((Application) context.getApplicationContext());
        OcrSDK.getInstance().init(context, true, AUTH_CODE, APP_KEY, config);
    }

    /** A SecurityGuard settings file that gives the signing secret of the app key. */
    public static File signingSettings(File dir) throws Exception {
        File file = new File(dir, "securityguard.properties");
        FileOutputStream out = new FileOutputStream(file);
        out.write(("secret." + APP_KEY + "=ocr-secret\n").getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** Runs the main looper until the condition holds (background threads deliver to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void reset(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
