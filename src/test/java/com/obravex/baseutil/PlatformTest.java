package com.obravex.baseutil;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.obravex.baseutil.monitor.AppStateMonitor;
import com.obravex.baseutil.utils.FileUtils;
import com.obravex.baseutil.utils.ImageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private Application mApp;
    private final List<ActivityController<Activity>> mActivities = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Singletons.renewMonitors();
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "2.3.0_beta";
    }

    @After
    public void tearDown() {
        System.clearProperty("securityguard.settings");
        for (ActivityController<Activity> activity : mActivities) {
            activity.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initDerivesTheAppIdentityAndPicksTheKeyOfItsEnvironment() throws Exception {
        File settings = new File(mApp.getCacheDir(), "securityguard.properties");
        FileOutputStream out = new FileOutputStream(settings);
        out.write("appkey.0=debug-key\nappkey.1=release-key\nappkey.3=other-key\n".getBytes("UTF-8"));
        out.close();
        System.setProperty("securityguard.settings", settings.getAbsolutePath());

        Platform.init(mApp, Platform.ONLINE, "crm.work", "B2BCRM", "alicrm");

        assertSame(mApp, Platform.getApplication());
        assertEquals("B2BCRM_android", Platform.getAppTag());
        assertEquals("2.3.0", Platform.getShortVersionName());
        assertEquals("crm.work@B2BCRM_android_2.3.0", Platform.getTtid());
        assertTrue(Platform.getUserAgent(), Platform.getUserAgent().startsWith("AliApp(alicrm/2.3.0)"));
        assertTrue(Platform.getUserAgent(), Platform.getUserAgent().endsWith("FullVersion/2.3.0_beta"));
        assertEquals(mApp.getPackageName() + ".fileprovider", Platform.getFileProviderAuthority());
        assertTrue(Platform.isOnline());
        assertFalse(Platform.isDev());
        assertEquals("release-key", Platform.getCurAppKey());

        Platform.setAppKeys(3, 1, 0);
        assertEquals("other-key", Platform.getCurAppKey());
        Platform.init(mApp, Platform.DEV, "crm.work", "B2BCRM", "alicrm", "com.example.files");
        assertEquals("debug-key", Platform.getCurAppKey());
        assertEquals("com.example.files", Platform.getFileProviderAuthority());
    }

    @Test
    public void appGoesToTheBackgroundOnlyWhenItsLastPageStops() {
        Platform.init(mApp, Platform.ONLINE, "crm.work", "B2BCRM", "alicrm");
        final List<String> changes = new ArrayList<>();
        AppStateMonitor.getInstance().registerMonitor(new AppStateMonitor.AbsAppStateListener() {
            @Override
            protected void onActivityStart(Activity activity, boolean hasChanged) {
                if (hasChanged) {
                    changes.add("front");
                }
            }

            @Override
            protected void onActivityStop(Activity activity, boolean hasChanged) {
                if (hasChanged) {
                    changes.add("back");
                }
            }
        });

        ActivityController<Activity> first = open();
        assertTrue(AppStateMonitor.getInstance().isInForeground());
        assertSame(first.get(), Platform.getTopActivity());

        // going from one page to the next: the new page starts before the old one stops
        first.pause();
        ActivityController<Activity> second = open();
        first.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Platform.isAppForground());
        assertSame(second.get(), Platform.getTopActivity());

        second.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStateMonitor.getInstance().isInForeground());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(AppStateMonitor.getInstance().isInForeground());
        assertFalse(Platform.isAppForground());

        second.start().resume();
        assertTrue(Platform.isAppForground());
        assertEquals("[front, back, front]", changes.toString());

        first.destroy();
        mActivities.remove(first);
        assertSame(second.get(), Platform.getTopActivity());
        second.pause().stop().destroy();
        mActivities.remove(second);
        assertNull(Platform.getTopActivity());
    }

    @Test
    public void imageSavedToATempMediaFileIsReadBackScaledDown() {
        Platform.init(mApp, Platform.ONLINE, "crm.work", "B2BCRM", "alicrm");
        Bitmap picture = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        File file = FileUtils.getTempMediaFile("feedback_1.jpg");

        assertTrue(ImageUtils.save(picture, file, Bitmap.CompressFormat.JPEG, true));
        assertTrue(picture.isRecycled());
        assertEquals("media", file.getParentFile().getName());

        Bitmap thumbnail = ImageUtils.getScaledBitmap(file.getPath(), 100, 178);
        assertEquals(100, thumbnail.getWidth());
        assertEquals(200, thumbnail.getHeight());
    }

    private ActivityController<Activity> open() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        mActivities.add(controller);
        return controller;
    }
}
