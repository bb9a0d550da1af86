package com.ali.crm.base.plugin.live;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.ali.crm.base.R;
import com.ali.crmlive.AnchorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {
    @Test
    public void theStripOverOtherAppsShowsOnAskAndTakesBackToTheLive() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<FloatingService> controller = Robolectric.buildService(FloatingService.class).create();
        FloatingService floating = ((FloatingService.MusicBinder) controller.get().onBind(new Intent())).getService();
        List<View> views = windowViews(app);
        View strip = views.get(views.size() - 1);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) strip.getLayoutParams()).type);
        assertEquals(View.GONE, strip.getVisibility());

        floating.show();
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.findViewById(R.id.float_view).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(AnchorActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        floating.hide();
        assertEquals(View.GONE, strip.getVisibility());
        controller.destroy();
        assertFalse(windowViews(app).contains(strip));
    }

    private static List<View> windowViews(Context context) {
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }
}
