package android.alibaba.support.base.presenter;

import android.alibaba.support.SupportJobsEnv;
import android.alibaba.support.SupportTestSupport;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.nirvana.core.cache.DiskManager;
import android.nirvana.core.cache.name.MD5Generator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.material.dialog.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private static final Signature APP_SIGNATURE = new Signature(new byte[]{1, 2, 3, 4});

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ReplacementServer mServer;
    private Application mApp;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        mServer = ReplacementServer.start(0, null);
        System.setProperty("ocean.baseUrl", mServer.getBaseUrl());
        SupportTestSupport.appVersion("3.2.0", 320);
        mApp = SupportTestSupport.startAsTheApp();
        PackageInfo self = shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName());
        self.signatures = new Signature[]{APP_SIGNATURE};
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("ocean.baseUrl");
        System.clearProperty("securityguard.settings");
    }

    /** Offers version 3.2.1 (code 321) of the product, its package served at /files/crm-321.apk. */
    private String offer(String verCode, String forceUpdate) {
        JSONObject version = new JSONObject();
        version.put("verCode", verCode);
        version.put("verName", "3.2.1");
        version.put("newFeature", "Faster maps");
        version.put("forceUpdate", forceUpdate);
        version.put("url", mServer.getBaseUrl() + "/files/crm-321.apk");
        JSONObject versions = new JSONObject();
        versions.put("crm", version);
        JSONObject support = new JSONObject();
        support.put("versions", versions);
        JSONObject apk = new JSONObject();
        apk.put("base64", Base64.getEncoder().encodeToString(new byte[5000]));
        JSONObject files = new JSONObject();
        files.put("crm-321.apk", apk);
        mServer.getStore().data().put("support", support);
        mServer.getStore().data().put("files", files);
        return version.getString("url");
    }

    /** What the package manager reads from the downloaded package: its signature. */
    private void downloadedPackageSignedWith(String url, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = mApp.getPackageName();
        info.signatures = new Signature[]{signature};
        shadowOf(mApp.getPackageManager()).setPackageArchiveInfo(
                DiskManager.getInstance().getFile("app_temp", url, new MD5Generator()).getAbsolutePath(), info);
    }

    /** The update checks that the server was sent (the app's start sends other calls to it too). */
    private int updateChecks() {
        int checks = 0;
        for (ReplacementServer.Request request : mServer.getStore().received()) {
            if (request.path.contains("/getAppUpateInfo/")) {
                checks++;
            }
        }
        return checks;
    }

    private MaterialDialog waitForDialog(final MaterialDialog after) throws Exception {
        SupportJobsEnv.waitFor(() -> ShadowDialog.getLatestDialog() != after && ShadowDialog.getLatestDialog() != null);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static ArrayList<View> texts(MaterialDialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    private static void press(MaterialDialog dialog, String label) {
        for (View view : texts(dialog, label)) {
            if (view instanceof Button) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        String url = offer("321", "0");
        downloadedPackageSignedWith(url, APP_SIGNATURE);
        new AppUpdate(mActivity, true).check("crm");

        MaterialDialog offer = waitForDialog(null);
        assertFalse(texts(offer, "New version 3.2.1 found").isEmpty());
        assertFalse(texts(offer, "Faster maps\nUpdate now?").isEmpty());
        press(offer, "OK");
        MaterialDialog progress = waitForDialog(offer);
        assertFalse(texts(progress, "Version 3.2.1").isEmpty());
        SupportJobsEnv.waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);

        Intent install = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ali.crm.base.file.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(progress.isShowing());
        InputStream in = mApp.getContentResolver().openInputStream(install.getData());
        int length = 0;
        while (in.read() >= 0) {
            length++;
        }
        in.close();
        assertEquals(5000, length);
    }

    @Test
    public void aPackageSignedOtherwiseIsNotInstalled() throws Exception {
        String url = offer("321", "1");
        downloadedPackageSignedWith(url, new Signature(new byte[]{9, 9}));
        new AppUpdate(mActivity, true).check("crm");

        MaterialDialog offer = waitForDialog(null);
        assertFalse(texts(offer, "Faster maps\nThis version must be updated before you go on.").isEmpty());
        assertFalse(texts(offer, "Exit").isEmpty());
        offer.onBackPressed();
        assertTrue(offer.isShowing());
        press(offer, "OK");
        final MaterialDialog progress = waitForDialog(offer);
        SupportJobsEnv.waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void theSameVersionOrAnUnknownProductOffersNothing() throws Exception {
        offer("320", "0");
        new AppUpdate(mActivity, true).check("crm");
        SupportJobsEnv.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You have the latest version.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        new AppUpdate(mActivity, false).check("crm");
        new AppUpdate(mActivity, true).check("other");
        SupportJobsEnv.waitFor(() -> updateChecks() == 3);
        SupportJobsEnv.backgroundDone();
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
