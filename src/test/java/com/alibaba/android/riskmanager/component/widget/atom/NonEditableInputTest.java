package com.alibaba.android.riskmanager.component.widget.atom;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.InputDateDesc;
import com.alibaba.android.riskmanager.component.widget.WidgetEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.find;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.withText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A row that its caller made non-editable: a tap on its value opens no picker, nor starts a scan. */
@RunWith(RobolectricTestRunner.class)
public class NonEditableInputTest {

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNonEditableAddressOpensNoPicker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyValueInputAddress row = new KeyValueInputAddress(activity);
        row.setValueText("1 Harbour Road, Ningbo");
        activity.setContentView(row);
        row.setEditable(false);
        touch(withText(row, "1 Harbour Road, Ningbo"));
        assertNull(ShadowDialog.getLatestDialog());

        row.setEditable(true);
        touch(withText(row, "1 Harbour Road, Ningbo"));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNonEditableDateOpensNoPicker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyValueInputDate row = new KeyValueInputDate(activity);
        InputDateDesc date = new InputDateDesc("Visit date");
        date.setValue("2026-12-17");
        row.bindData(date);
        activity.setContentView(row);
        row.setEditable(false);
        touch(withText(row, "2026-12-17"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNonEditableCodeFieldStartsNoScan() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyValueInputQRCode row = new KeyValueInputQRCode(activity);
        final List<View> scans = new ArrayList<View>();
        row.setEventClickListener(new WidgetEventHandler.EventClickListener() {
            @Override
            public void onClick(View view, ComponentDesc componentDesc) {
                scans.add(view);
            }
        });
        activity.setContentView(row);
        row.setEditable(false);
        touch(find(row, ImageView.class));
        assertTrue(scans.isEmpty());
        assertFalse(find(row, EditText.class).isEnabled());
    }
}
