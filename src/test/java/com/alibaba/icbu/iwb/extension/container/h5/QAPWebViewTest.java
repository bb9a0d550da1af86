package com.alibaba.icbu.iwb.extension.container.h5;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import com.alibaba.icbu.iwb.IWBTestSupport;
import com.alibaba.icbu.iwb.extension.IWB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QAPWebViewTest {

    @Test
    public void locationIsGrantedOnlyWhenTheUserAgrees() {
        Application app = RuntimeEnvironment.getApplication();
        IWB.initialize(app, IWBTestSupport.config(app, new IWBTestSupport.RecordingUserTrack()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QAPWebView webView = (QAPWebView) new QAPWebViewBuilder().setActivity(activity)
                .setType(QAPWebViewBuilder.TYPE_WEBKIT).build();
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        final List<Boolean> grants = new ArrayList<>();
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                grants.add(allow);
            }
        };

        client.onGeolocationPermissionsShowPrompt("https://page.example", callback);
        assertEquals(0, grants.size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(false, grants.get(0));

        client.onGeolocationPermissionsShowPrompt("https://page.example", callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(true, grants.get(1));
    }

    @Test
    public void everyWebViewIsDestroyedWhenItsPageCloses() {
        Application app = RuntimeEnvironment.getApplication();
        IWB.initialize(app, IWBTestSupport.config(app, new IWBTestSupport.RecordingUserTrack()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QAPWebViewBuilder builder = new QAPWebViewBuilder().setActivity(activity).setType(QAPWebViewBuilder.TYPE_WEBKIT);
        QAPWebView first = (QAPWebView) builder.build();
        QAPWebView second = (QAPWebView) builder.build();

        second.onDestroy();
        first.onDestroy();
        assertTrue(shadowOf(second).wasDestroyCalled());
        assertTrue(shadowOf(first).wasDestroyCalled());
    }
}
