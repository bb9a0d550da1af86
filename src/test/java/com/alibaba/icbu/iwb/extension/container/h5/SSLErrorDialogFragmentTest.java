package com.alibaba.icbu.iwb.extension.container.h5;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SSLErrorDialogFragmentTest {

    @Test
    public void aDialogRecreatedWithoutItsListenersGoesAway() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        SSLErrorDialogFragment dialogFragment = new SSLErrorDialogFragment();
        View.OnClickListener answer = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        dialogFragment.setOnCancelClickListener(answer);
        dialogFragment.setOnContinueClickListener(answer);
        dialogFragment.show(controller.get().getSupportFragmentManager(), "SSLErrorDialog");
        ShadowLooper.idleMainLooper();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("SSLErrorDialog"));

        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("SSLErrorDialog"));
    }
}
