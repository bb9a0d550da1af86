package com.ali.crm.uikit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DateInputViewOnClickListenerTest {
    private Activity activity;
    private TextView dateView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dateView = new TextView(activity);
    }

    private DatePickerDialog touch(DateInputViewOnClickListener listener, int action) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0);
        // the touch goes on to the view, so the field keeps its focus handling
        assertFalse(listener.onTouch(dateView, event));
        shadowOf(Looper.getMainLooper()).idle();
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickedDateIsWrittenIntoTheField() {
        DatePickerDialog dialog = touch(new DateInputViewOnClickListener(activity, dateView), MotionEvent.ACTION_DOWN);

        assertTrue(dialog instanceof DatePickerDialogCancel);
        assertTrue(dialog.isShowing());
        dialog.updateDate(2019, 2, 7);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2019-03-07", dateView.getText().toString());
    }

    @Test
    public void nextPickerStartsAtTheLastPickedDate() {
        DateInputViewOnClickListener listener = new DateInputViewOnClickListener(activity, dateView);
        DatePickerDialog first = touch(listener, MotionEvent.ACTION_DOWN);
        first.updateDate(2018, 11, 31);
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DatePickerDialog second = touch(listener, MotionEvent.ACTION_DOWN);

        assertEquals(2018, second.getDatePicker().getYear());
        assertEquals(11, second.getDatePicker().getMonth());
        assertEquals(31, second.getDatePicker().getDayOfMonth());
    }

    @Test
    public void withMinDateOnlyATipShowsAndTheFieldStays() {
        dateView.setText("2020-01-01");
        DatePickerDialog dialog = touch(new DateInputViewOnClickListener(activity, dateView, new Date()), MotionEvent.ACTION_DOWN);
        dialog.updateDate(2019, 0, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2020-01-01", dateView.getText().toString());
        assertEquals(activity.getString(R.string.one_week), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTouchDownOpensAPicker() {
        assertNull(touch(new DateInputViewOnClickListener(activity, dateView), MotionEvent.ACTION_MOVE));
    }

    @Test
    public void cancelledPickerLeavesTheFieldEmpty() {
        DatePickerDialog dialog = touch(new DateInputViewOnClickListener(activity, dateView), MotionEvent.ACTION_DOWN);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("", dateView.getText().toString());
    }
}
