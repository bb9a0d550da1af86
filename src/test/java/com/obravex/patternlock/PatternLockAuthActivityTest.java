package com.obravex.patternlock;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obravex.permission.PermissionUtil;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatternLockAuthActivityTest {
    private static final int[] PATTERN = {0, 1, 2, 5};
    private static final int[] OTHER = {6, 7, 8, 5};

    private Application mApp;
    private final List<ActivityController<PatternLockAuthActivity>> mPages = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        PermissionUtil.initialize(mApp);
        LockManager.getInstance().setTheme(new DefaultLockTheme());
    }

    @After
    public void tearDown() {
        for (ActivityController<PatternLockAuthActivity> page : mPages) {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void setPatternThenIdentifyWithIt() {
        LockManager.getInstance().init(mApp, false);
        Recorder setCallback = new Recorder();
        LockManager.getInstance().setPatternLock(mApp, setCallback);
        PatternLockAuthActivity page = openLockPage();
        assertEquals(mApp.getString(R.string.patternlock_action_set), text(page, R.id.title));

        draw(page, PATTERN);
        assertEquals(mApp.getString(R.string.patternlock_set_new_second), text(page, R.id.tv_tip));
        draw(page, PATTERN);
        assertEquals("success 1", setCallback.result);
        assertSame(page, setCallback.activity);

        Recorder identifyCallback = new Recorder();
        LockManager.getInstance().identifyPatternLock(mApp, identifyCallback);
        PatternLockAuthActivity identify = openLockPage();
        assertEquals(mApp.getString(R.string.patternlock_action_validate), text(identify, R.id.title));
        draw(identify, PATTERN);
        assertEquals("success 2", identifyCallback.result);
    }

    @Test
    public void wrongPatternCountsTriesAndFailsAtTheLimit() {
        LockManager.getInstance().init(mApp, false);
        setPattern(PATTERN);
        Recorder callback = new Recorder();
        LockManager.getInstance().identifyPatternLock(mApp, callback);
        PatternLockAuthActivity page = openLockPage();

        for (int left = 4; left >= 1; left--) {
            draw(page, OTHER);
            assertEquals(mApp.getString(R.string.patternlock_validate_fail_times, left), text(page, R.id.tv_tip));
        }
        assertEquals(null, callback.result);
        draw(page, OTHER);

        assertEquals("failed 2", callback.result);
        assertTrue(page.isFinishing());
        // the stored pattern is gone: the next identify asks for a new one
        LockManager.getInstance().identifyPatternLock(mApp, new Recorder());
        assertEquals(mApp.getString(R.string.patternlock_action_set), text(openLockPage(), R.id.title));
    }

    @Test
    public void failedTriesSurviveARestartAndARightPatternClearsThem() {
        LockManager.getInstance().init(mApp, false);
        setPattern(PATTERN);
        LockManager.getInstance().identifyPatternLock(mApp, new Recorder());
        PatternLockAuthActivity page = openLockPage();
        draw(page, OTHER);
        draw(page, OTHER);

        LockManager.getInstance().init(mApp, false);
        LockManager.getInstance().identifyPatternLock(mApp, new Recorder());
        page = openLockPage();
        draw(page, OTHER);
        assertEquals(mApp.getString(R.string.patternlock_validate_fail_times, 2), text(page, R.id.tv_tip));
        Recorder callback = new Recorder();
        LockManager.getInstance().identifyPatternLock(mApp, callback);
        page = openLockPage();
        draw(page, PATTERN);
        assertEquals("success 2", callback.result);

        LockManager.getInstance().identifyPatternLock(mApp, new Recorder());
        page = openLockPage();
        draw(page, OTHER);
        assertEquals(mApp.getString(R.string.patternlock_validate_fail_times, 4), text(page, R.id.tv_tip));
    }

    @Test
    public void newPatternNeedsFourPointsAndAMatchingSecondDrawing() {
        LockManager.getInstance().init(mApp, false);
        Recorder callback = new Recorder();
        LockManager.getInstance().setPatternLock(mApp, callback);
        PatternLockAuthActivity page = openLockPage();

        draw(page, 0, 1, 2);
        assertEquals(mApp.getString(R.string.patternlock_set_too_short), text(page, R.id.tv_tip));
        draw(page, PATTERN);
        draw(page, OTHER);
        assertEquals(mApp.getString(R.string.patternlock_set_not_match), text(page, R.id.tv_tip));
        // a mismatch starts over: the next drawing is a first one again
        draw(page, OTHER);
        assertEquals(mApp.getString(R.string.patternlock_set_new_second), text(page, R.id.tv_tip));
        draw(page, OTHER);

        assertEquals("success 1", callback.result);
        LockManager.getInstance().identifyPatternLock(mApp, new Recorder());
        page = openLockPage();
        draw(page, PATTERN);
        assertEquals(mApp.getString(R.string.patternlock_validate_fail_times, 4), text(page, R.id.tv_tip));
    }

    @Test
    public void changeChecksTheOldPatternFirstAndCanBeLeft() {
        LockManager.getInstance().init(mApp, false);
        setPattern(PATTERN);
        Recorder callback = new Recorder();
        LockManager.getInstance().changePatternLock(mApp, callback);
        PatternLockAuthActivity page = openLockPage();
        assertEquals(mApp.getString(R.string.patternlock_action_change), text(page, R.id.title));

        draw(page, OTHER);
        assertEquals(mApp.getString(R.string.patternlock_validate_fail_times, 4), text(page, R.id.tv_tip));
        draw(page, PATTERN);
        assertEquals(mApp.getString(R.string.patternlock_set_new_first), text(page, R.id.tv_tip));
        draw(page, OTHER);
        draw(page, OTHER);
        assertEquals("success 1", callback.result);

        Recorder second = new Recorder();
        LockManager.getInstance().changePatternLock(mApp, second);
        page = openLockPage();
        page.onBackPressed();
        assertEquals("cancel", second.result);
        assertTrue(page.isFinishing());
        // the pattern drawn in the change is the one that now opens the lock
        Recorder identify = new Recorder();
        LockManager.getInstance().identifyPatternLock(mApp, identify);
        draw(openLockPage(), OTHER);
        assertEquals("success 2", identify.result);
    }

    @Test
    public void identifyCannotBeLeftWithBackAndANewRequestCancelsThePendingOne() {
        LockManager.getInstance().init(mApp, false);
        setPattern(PATTERN);
        Recorder first = new Recorder();
        LockManager.getInstance().identifyPatternLock(mApp, first);
        PatternLockAuthActivity page = openLockPage();
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(null, first.result);

        Recorder second = new Recorder();
        LockManager.getInstance().identifyPatternLock(mApp, second);
        assertEquals("cancel", first.result);
        draw(openLockPage(), PATTERN);
        assertEquals("success 2", second.result);
    }

    @Test
    public void fingerprintShowsOnlyWhereTheDeviceHasASensorAndFallsBackToThePattern() {
        LockManager.getInstance().init(mApp, false);
        setPattern(PATTERN);
        LockManager.getInstance().identifyPatternLock(mApp, new Recorder());
        PatternLockAuthActivity withoutSensor = openLockPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(withoutSensor.getSupportFragmentManager().findFragmentByTag("fingerPrinter"));

        shadowOf(mApp).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(mApp.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Recorder callback = new Recorder();
        LockManager.getInstance().identifyPatternLock(mApp, callback);
        PatternLockAuthActivity page = openLockPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("fingerPrinter");
        assertNotNull(dialog);
        // this JVM has no Android key store, so the fingerprint key cannot be made: the dialog
        // tells so and gives way to the pattern
        assertEquals(mApp.getString(R.string.patternlock_fingerprint_init_error),
                ((TextView) dialog.getView().findViewById(R.id.fingerprint_status)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(page.getSupportFragmentManager().findFragmentByTag("fingerPrinter"));
        draw(page, PATTERN);
        assertEquals("success 2", callback.result);
    }

    @Test
    public void patternKeptByTheOlderVersionIsTakenOver() {
        IDynamicDataStoreComponent oldStore = SecurityGuardManager.getInstance(mApp).getDynamicDataStoreComp();
        oldStore.putString("SDK_LOCUS_PASSWORD", "0,1,2,5");
        oldStore.putString("SDK_LOCUS_ERROR_NUM", "3");
        LockManager.getInstance().init(mApp, false);

        Recorder callback = new Recorder();
        LockManager.getInstance().identifyPatternLock(mApp, callback);
        PatternLockAuthActivity page = openLockPage();
        draw(page, OTHER);
        assertEquals(mApp.getString(R.string.patternlock_validate_fail_times, 1), text(page, R.id.tv_tip));
        draw(page, PATTERN);
        assertEquals("success 2", callback.result);
        assertNull(oldStore.getString("SDK_LOCUS_PASSWORD"));
    }

    @Test
    public void cancelledDrawingIsNotPartOfTheNext() {
        LockManager.getInstance().init(mApp, false);
        setPattern(PATTERN);
        Recorder callback = new Recorder();
        LockManager.getInstance().identifyPatternLock(mApp, callback);
        PatternLockAuthActivity page = openLockPage();
        View view = page.findViewById(R.id.locusPatternView);
        // a parent takes the touches over just after the finger came down on the middle point
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
        draw(page, PATTERN);
        assertEquals("success 2", callback.result);
    }

    private void setPattern(int... points) {
        LockManager.getInstance().setPatternLock(mApp, new Recorder());
        PatternLockAuthActivity page = openLockPage();
        draw(page, points);
        draw(page, points);
    }

    private PatternLockAuthActivity openLockPage() {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PatternLockAuthActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PatternLockAuthActivity> controller = Robolectric.buildActivity(PatternLockAuthActivity.class, intent).setup();
        mPages.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Draws through the centres of the given cells of the 3x3 grid, as a finger would.
     */
    private static void draw(PatternLockAuthActivity page, int... cells) {
        View view = page.findViewById(R.id.locusPatternView);
        assertTrue(view.getWidth() > 0);
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - cell * 3) / 2;
        float top = (view.getHeight() - cell * 3) / 2;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = left + (cells[i] % 3 + 0.5f) * cell;
            float y = top + (cells[i] / 3 + 0.5f) * cell;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Recorder implements LockCallback {
        String result;
        Activity activity;

        @Override
        public void onSuccess(int actionType, Activity activity) {
            result = "success " + actionType;
            this.activity = activity;
        }

        @Override
        public void onFailed(int actionType) {
            result = "failed " + actionType;
        }

        @Override
        public void onCancel() {
            result = "cancel";
        }
    }
}
