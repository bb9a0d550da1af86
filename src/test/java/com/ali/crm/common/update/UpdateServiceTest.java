package com.ali.crm.common.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.crm.common.platform.CrmTestEnv;
import com.ali.crm.common.platform.util.MD5Helper;
import com.alibaba.fastjson.JSONObject;
import com.taobao.bspatch.BSPatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private static final byte[] PACKAGE = "a new package of the app".getBytes();
    private static final byte[] PATCH = "a patch from the installed package".getBytes();

    private CrmTestEnv env;
    private Activity topPage;
    private final List<Intent> downloadsAsked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new CrmTestEnv();
        BSPatch.setROOT(new File(env.app.getExternalFilesDir(null), "update").getPath());
        synchronized (env.server.getStore().data()) {
            JSONObject files = new JSONObject();
            files.put("crm-2.0.0.apk", file(PACKAGE));
            files.put("crm-1.0-2.0.patch", file(PATCH));
            env.server.getStore().data().put("files", files);
        }
        topPage = Robolectric.buildActivity(Activity.class).setup().get();
        // the app's main screen hears the service and starts the download on the top page
        LocalBroadcastManager.getInstance(env.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                downloadsAsked.add(intent);
                UpdateUtils.download(topPage, intent.getStringExtra(UpdateService.EXTRA_DOWNLOAD_URL),
                        intent.getStringExtra(UpdateService.EXTRA_DOWNLOAD_NEWVERSIONNAME),
                        intent.getBooleanExtra(UpdateService.EXTRA_DOWNLOAD_FORCE_UPDATE, false),
                        intent.getBooleanExtra(UpdateService.EXTRA_IS_SILENT, false),
                        intent.getIntExtra(UpdateService.EXTRA_DOWNLOAD_SIZE, 0));
            }
        }, new IntentFilter(UpdateService.BROADCAST_ACTION_START_DOWNLOAD));
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static JSONObject file(byte[] content) {
        JSONObject file = new JSONObject();
        file.put("base64", Base64.getEncoder().encodeToString(content));
        return file;
    }

    private String url(String name) {
        return env.server.getBaseUrl() + "/files/" + name;
    }

    /** Runs the update service on the intent that was last started for it. */
    private void runStartedService() {
        Intent intent = shadowOf(env.app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
        UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().get();
        service.onHandleIntent(intent);
    }

    /** The system's download manager at work: fetches the enqueued download and says it is done. */
    private File systemDownloads() throws Exception {
        DownloadManager manager = (DownloadManager) env.app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = UpdatePreference.getInstance(env.app).getSharedPreferences().getLong(UpdatePreference.KEY_DOWNLOAD_ID, -1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        File target = new File(request.getDestination().getPath());
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
        env.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        CrmTestEnv.idle();
        return target;
    }

    @Test
    public void anUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        UpdateManager.getInstance().startService(env.app, UpdateActionType.ACTION_DOWNLOAD_INSTALL, url("crm-2.0.0.apk"),
                "2.0.0", "", MD5Helper.md5(PACKAGE), false, PACKAGE.length);
        runStartedService();
        CrmTestEnv.idle();

        File apk = systemDownloads();
        runStartedService();

        assertArrayEquals(PACKAGE, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(env.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertTrue(UpdatePreference.getInstance(env.app).isDownloaded("2.0.0"));
    }

    @Test
    public void aPatchIsDownloadedInsteadAndOneThatCanNotBeAppliedSendsTheUserToTheDownloadPage() throws Exception {
        UpdateManager.getInstance().startService(env.app, UpdateActionType.ACTION_DOWNLOAD_INSTALL, url("crm-2.0.0.apk"),
                "2.0.0", url("crm-1.0-2.0.patch"), MD5Helper.md5(PACKAGE), false, PATCH.length);
        runStartedService();
        CrmTestEnv.idle();
        assertEquals(url("crm-1.0-2.0.patch"), downloadsAsked.get(0).getStringExtra(UpdateService.EXTRA_DOWNLOAD_URL));

        File patch = systemDownloads();
        Intent install = new Intent(env.app, UpdateService.class).setAction(UpdateActionType.ACTION_INSTALL.toString())
                .putExtra(UpdateService.EXTRA_DOWNLOAD_URL, url("crm-2.0.0.apk"));
        shadowOf(env.app).getNextStartedService();
        Robolectric.buildService(UpdateService.class, install).create().get().onHandleIntent(install);

        assertArrayEquals(PATCH, Files.readAllBytes(patch.toPath()));
        Intent browser = shadowOf(env.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url("crm-2.0.0.apk"), browser.getDataString());
        assertNull(browser.getType());
    }

    @Test
    public void theSilentCheckRunsOnWifiWithTheSwitchOnAndDownloadsAVersionOnce() throws Exception {
        final List<Context> checks = new ArrayList<>();
        UpdateManager manager = UpdateManager.getInstance();
        manager.setSilent(new IUpdateDelegate() {
            @Override
            public void execute(Context context, IUpdateCallback callback) {
                checks.add(context);
            }
        }, null);
        ConnectivityManager connectivity = (ConnectivityManager) env.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, true));
        manager.switchSilentOn(env.app, true);
        env.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CrmTestEnv.idle();
        assertEquals(0, checks.size());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        env.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CrmTestEnv.idle();
        assertEquals(1, checks.size());

        manager.startService(env.app, UpdateActionType.ACTION_DOWNLOAD_SILENT, url("crm-2.0.0.apk"), "2.0.0", "",
                MD5Helper.md5(PACKAGE), false, PACKAGE.length);
        runStartedService();
        CrmTestEnv.idle();
        assertTrue(downloadsAsked.get(0).getBooleanExtra(UpdateService.EXTRA_IS_SILENT, false));
        assertTrue(UpdatePreference.getInstance(env.app).getSharedPreferences().getBoolean(UpdatePreference.IS_SILENT_DOWNING, false));
        manager.startService(env.app, UpdateActionType.ACTION_DOWNLOAD_SILENT, url("crm-2.0.0.apk"), "2.0.0", "",
                MD5Helper.md5(PACKAGE), false, PACKAGE.length);
        runStartedService();
        CrmTestEnv.idle();
        assertEquals(1, downloadsAsked.size());

        manager.switchSilentOn(env.app, false);
        env.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CrmTestEnv.idle();
        assertEquals(Arrays.asList(checks.get(0)), checks);
    }
}
