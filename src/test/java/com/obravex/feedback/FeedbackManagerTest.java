package com.obravex.feedback;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.obravex.baseutil.Platform;
import com.obravex.baseutil.Singletons;
import com.obravex.baseutil.utils.ImageUtils;
import com.obravex.feedback.doodle.ui.DoodleActivity;
import com.obravex.feedback.doodle.widget.DoodleDrawView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric names its file folders after the test: no name of a test here that expects a picture
 * to be passed over holds a word that the screenshot path filter looks for.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackManagerTest {
    private Application mApp;
    private Recorder mController;
    private final List<ActivityController<?>> mActivities = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Singletons.renewMonitors();
        mApp = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        Platform.init(mApp, "online", "crm.work", "B2BCRM", "alicrm");
        mController = new Recorder();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> activity : mActivities) {
            activity.pause().stop().destroy();
        }
        idle();
    }

    @Test
    public void screenshotShowsThumbnailThatOpensTheEditorWhoseImageReachesTheController() {
        init(true);
        Activity host = start(Activity.class, null).get();
        String path = screenshot("Screenshot_1.png");

        View tip = floatingTip(host);
        ImageView thumbnail = (ImageView) tip.findViewById(R.id.imgScreenShot);
        assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        tip.performClick();
        assertNull(floatingTip(host));

        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(DoodleActivity.class.getName(), intent.getComponent().getClassName());
        DoodleActivity doodle = start(DoodleActivity.class, intent).get();
        stroke(doodle, 0.3f, 0.7f);
        doodle.findViewById(R.id.btnCommitPic).performClick();

        assertTrue(mController.hasDraw);
        assertEquals(path, mController.path);
        assertEquals(180, mController.bitmap.getWidth());
        assertEquals(320, mController.bitmap.getHeight());
        assertTrue(doodle.isFinishing());
    }

    @Test
    public void onlyFreshCapturesShowATipEachOnceAndForAWhile() {
        init(true);
        Activity host = start(Activity.class, null).get();

        addImage("DCIM/Camera/IMG_1.png", System.currentTimeMillis());
        assertNull(floatingTip(host));
        addImage("Pictures/Screenshots/Screenshot_old.png", System.currentTimeMillis() - 60000);
        assertNull(floatingTip(host));

        screenshot("Screenshot_2.png");
        assertNotNull(floatingTip(host));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(mController.getViewDismissTime()));
        assertNull(floatingTip(host));
        // the system tells of a screenshot twice
        mApp.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        idle();
        assertNull(floatingTip(host));
    }

    @Test
    public void captureToldOnItsOwnItemShowsATip() {
        init(true);
        Activity host = start(Activity.class, null).get();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, savePicture("Pictures/Screenshots/Screenshot_8.png").getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        mApp.getContentResolver().insert(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"), values);
        idle();
        assertNotNull(floatingTip(host));
    }

    @Test
    public void capturesTakenInTheBackgroundShowNoTip() {
        init(true);
        ActivityController<Activity> host = start(Activity.class, null);
        host.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(Platform.isAppForground());

        screenshot("Screenshot_3.png");
        host.start().resume();
        idle();
        assertNull(floatingTip(host.get()));

        screenshot("Screenshot_4.png");
        assertNotNull(floatingTip(host.get()));
    }

    @Test
    public void editingStopsNewTipsUntilTheEditorIsLeftWithConfirmation() {
        init(false);
        ActivityController<Activity> host = start(Activity.class, null);
        screenshot("Screenshot_5.png");
        floatingTip(host.get()).performClick();
        host.pause();
        ActivityController<DoodleActivity> doodle = start(DoodleActivity.class, shadowOf(mApp).getNextStartedActivity());

        screenshot("Screenshot_6.png");
        assertNull(floatingTip(doodle.get()));

        doodle.get().onBackPressed();
        idle();
        confirmDialog(doodle.get()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(doodle.get().isFinishing());
        doodle.get().onBackPressed();
        idle();
        confirmDialog(doodle.get()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(doodle.get().isFinishing());
        assertNull(mController.path);

        doodle.pause();
        host.resume();
        doodle.stop().destroy();
        mActivities.remove(doodle);
        screenshot("Screenshot_7.png");
        assertNotNull(floatingTip(host.get()));
    }

    @Test
    public void undoTakesBackOneStrokeAtATimeAcrossTools() {
        init(true);
        DoodleActivity doodle = start(DoodleActivity.class,
                new Intent(mApp, DoodleActivity.class).putExtra(DoodleActivity.EXTRA_URI, Uri.fromFile(savePicture("edit.png")))).get();
        DoodleDrawView view = (DoodleDrawView) doodle.findViewById(R.id.doodleView);
        TextView undo = (TextView) doodle.findViewById(R.id.layoutUndo).findViewById(R.id.textTitle);
        TextView mosaic = (TextView) doodle.findViewById(R.id.layoutMosaic).findViewById(R.id.textTitle);
        int undoOff = mApp.getColor(R.color.feedback_doodle_undo_neg);
        int undoOn = mApp.getColor(R.color.feedback_doodle_undo_active);
        Bitmap original = view.getCompositeBitmap();
        assertEquals(undoOff, undo.getCurrentTextColor());
        assertEquals(mApp.getColor(R.color.feedback_doodle_action_neg), mosaic.getCurrentTextColor());

        stroke(doodle, 0.1f, 0.4f);
        doodle.findViewById(R.id.layoutMosaic).performClick();
        assertEquals(mApp.getColor(R.color.feedback_doodle_action_active), mosaic.getCurrentTextColor());
        stroke(doodle, 0.6f, 0.9f);
        assertEquals(undoOn, undo.getCurrentTextColor());

        doodle.findViewById(R.id.layoutUndo).performClick();
        idle();
        assertEquals(undoOn, undo.getCurrentTextColor());
        assertNotSame(original, view.getCompositeBitmap());

        doodle.findViewById(R.id.layoutUndo).performClick();
        idle();
        assertEquals(undoOff, undo.getCurrentTextColor());
        assertSame(original, view.getCompositeBitmap());
    }

    @Test
    public void aPictureSetAfterTheEditorIsLaidOutIsFittedToItAndTakesStrokes() {
        init(true);
        DoodleActivity doodle = start(DoodleActivity.class,
                new Intent(mApp, DoodleActivity.class).putExtra(DoodleActivity.EXTRA_URI, Uri.fromFile(savePicture("late.png")))).get();
        DoodleDrawView view = (DoodleDrawView) doodle.findViewById(R.id.doodleView);
        Bitmap wide = Bitmap.createBitmap(320, 40, Bitmap.Config.ARGB_8888);
        view.setOriginalBitmap(wide);
        idle();

        // left of the tall first picture, inside the wide one that now fills the width
        stroke(doodle, 0.02f, 0.1f);
        assertEquals(mApp.getColor(R.color.feedback_doodle_undo_active),
                ((TextView) doodle.findViewById(R.id.layoutUndo).findViewById(R.id.textTitle)).getCurrentTextColor());
    }

    private void init(boolean screenshotWhileEdit) {
        FeedbackManager.getInstance().init(mApp, new FeedbackManager.FeedbackConfig("", "alicrm", null, true, screenshotWhileEdit))
                .setUIController(mController);
    }

    private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mActivities.add(controller);
        idle();
        return controller;
    }

    private static AlertDialog confirmDialog(DoodleActivity doodle) {
        return (AlertDialog) ((DialogFragment) doodle.getSupportFragmentManager().findFragmentByTag("confirm_dialog")).getDialog();
    }

    /**
     * Saves a blue picture the size of a small screen and tells the media store of it, as the
     * system does after a screenshot.
     */
    private String screenshot(String name) {
        return addImage("Pictures/Screenshots/" + name, System.currentTimeMillis());
    }

    private String addImage(String relativePath, long dateTaken) {
        File file = savePicture(relativePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateTaken / 1000);
        mApp.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        idle();
        return file.getAbsolutePath();
    }

    private File savePicture(String relativePath) {
        File file = new File(mApp.getExternalFilesDir(null), relativePath);
        Bitmap picture = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        assertTrue(ImageUtils.save(picture, file, Bitmap.CompressFormat.PNG, true));
        return file;
    }

    private static View floatingTip(Activity host) {
        ViewGroup content = (ViewGroup) host.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).findViewById(R.id.imgScreenShot) != null) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Draws a horizontal stroke across the picture, from and to the given share of its width.
     */
    private static void stroke(DoodleActivity doodle, float from, float to) {
        View view = doodle.findViewById(R.id.doodleView);
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = view.getWidth() * (from + (to - from) * i / 10);
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Recorder extends FeedbackUIController {
        boolean hasDraw;
        Bitmap bitmap;
        String path;

        @Override
        public void commitFeedback(Activity activity, boolean forceQuit, Bitmap feedbackBitmap, String descString) {
            hasDraw = forceQuit;
            bitmap = feedbackBitmap;
            path = descString;
        }
    }
}
