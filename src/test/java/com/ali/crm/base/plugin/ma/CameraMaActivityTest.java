package com.ali.crm.base.plugin.ma;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.ali.crm.base.plugin.search.SearchMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CameraMaActivityTest {
    private PluginsTestEnv plugins;

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.atHome();
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    @Test
    public void scannedLinkIsOpenedByTheApp() throws Exception {
        CameraMaActivity scanner = (CameraMaActivity) plugins.tap(plugins.home, "扫一扫");
        Camera camera = plugins.showPreview(scanner);
        assertTrue(shadowOf(camera).isPreviewing());

        // a frame without a code: the scanner goes on looking
        byte[] blank = new byte[480 * 480 * 3 / 2];
        Arrays.fill(blank, (byte) 235);
        plugins.see(camera, 480, blank);
        plugins.env.follow();
        assertSame(scanner, plugins.env.top());

        plugins.see(camera, 480, PluginsTestEnv.qrFrame("plugin://crmSearch", 480));
        Activity opened = plugins.env.follow();
        assertTrue(scanner.isDestroyed());
        assertTrue(String.valueOf(opened), opened instanceof SearchMainActivity);
        // the camera was given back
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void refusedCameraClosesTheScanner() throws Exception {
        shadowOf(plugins.env.app()).denyPermissions(Manifest.permission.CAMERA);
        CameraMaActivity scanner = (CameraMaActivity) plugins.tap(plugins.home, "扫一扫");
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(scanner.isFinishing());

        // the person says no
        scanner.onRequestPermissionsResult(CameraMaActivity.PERMISSION_REQUEST_CODE_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Activity top = plugins.env.follow();
        assertTrue(scanner.isDestroyed());
        assertSame(plugins.home, top);
    }
}
