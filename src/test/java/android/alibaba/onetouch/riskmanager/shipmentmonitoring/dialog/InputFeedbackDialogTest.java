package android.alibaba.onetouch.riskmanager.shipmentmonitoring.dialog;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The feedback dialog over its screen. */
@RunWith(RobolectricTestRunner.class)
public class InputFeedbackDialogTest {

    @Test
    public void aDialogShownWhenTheScreenTurnsCloses() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new InputFeedbackDialog("Why the visit failed", feedback -> { }).show(screen.get().getSupportFragmentManager(), "feedback");
        shadowOf(Looper.getMainLooper()).idle();

        // re-created without its title and its listener, the dialog has nothing to ask for nor to send to
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("feedback"));
    }
}
