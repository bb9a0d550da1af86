package android.alibaba.support.base.service;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.SupportJobsEnv;
import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.base.service.pojo.AppBucketAbtest;
import android.alibaba.support.util.ApplicationUtil;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppInitServiceTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ReplacementServer mServer;

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
        System.clearProperty("ocean.baseUrl");
        System.clearProperty("securityguard.settings");
    }

    private Application start(String support) throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        File data = new File(mFolder.getRoot(), "data.json");
        FileOutputStream out = new FileOutputStream(data);
        out.write(("{\"support\": " + support + "}").getBytes("UTF-8"));
        out.close();
        mServer = ReplacementServer.start(0, data);
        System.setProperty("ocean.baseUrl", mServer.getBaseUrl());
        SupportTestSupport.appVersion("3.2.0", 320);
        return SupportTestSupport.startAsTheApp();
    }

    private int calls(String api) {
        int n = 0;
        for (ReplacementServer.Request request : mServer.getStore().received()) {
            if (request.path.contains("/" + api + "/")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theStartReportsTheDeviceAndFetchesTheBucketAndTheLanguagePatch() throws Exception {
        final Application app = start("{\"abtest\": {\"isFinal\": true, \"bucket\": \"B\"},"
                + " \"languagePatches\": {\"320\": {\"url\": \"http://127.0.0.1/patch/320.apk\"}}}");
        final List<AppBucketAbtest> buckets = new ArrayList<>();
        AppInitService.getInstance().appRuntimeInitial(app, true, true, true, true, "ali-1", "member-1",
                new AppInitService.AbBucketTestCallback() {
                    @Override
                    public void onAbBucketTest(AppBucketAbtest appBucketAbtest) {
                        buckets.add(appBucketAbtest);
                    }
                });
        SupportJobsEnv.waitFor(() -> !buckets.isEmpty() && calls("collectAppInfo") == 1
                && !AppCacheSharedPreferences.getCacheString(app, "_sp_language_patch_info").isEmpty());

        assertTrue(buckets.get(0).isFinal);
        assertEquals(1, calls("getAndroidPatchByVersionCode"));
        JSONObject device = mServer.getStore().data().getJSONObject("support").getJSONArray("devices").getJSONObject(0);
        assertEquals("ali-1", device.getString("aliId"));
        assertEquals("member-1", device.getString("loginId"));
        assertEquals("unknown", device.getString("channelId"));
        assertEquals("en", device.getString("appLanguage"));
        assertEquals(ApplicationUtil.getDeviceId(app), device.getString("deviceId"));
        assertFalse(device.getString("deviceId").isEmpty());

        // a version without a language patch clears the one kept
        mServer.getStore().data().getJSONObject("support").remove("languagePatches");
        AppInitService.getInstance().appRuntimeInitial(app, false, false, true, false, null, null, null);
        SupportJobsEnv.waitFor(() -> AppCacheSharedPreferences.getCacheString(app, "_sp_language_patch_info").isEmpty());
        assertEquals(2, calls("getAndroidPatchByVersionCode"));
    }

    @Test
    public void aFinalBucketIsNotAskedForAgainAndAnOpenOneIs() throws Exception {
        Application app = start("{\"abtest\": {\"isFinal\": false}}");
        final List<AppBucketAbtest> buckets = new ArrayList<>();
        AppInitService.AbBucketTestCallback callback = buckets::add;
        AppInitService.getInstance().appRuntimeInitial(app, false, false, false, true, null, null, callback);
        SupportJobsEnv.waitFor(() -> buckets.size() == 1);
        mServer.getStore().data().getJSONObject("support").getJSONObject("abtest").put("isFinal", true);
        AppInitService.getInstance().appRuntimeInitial(app, false, false, false, true, null, null, callback);
        SupportJobsEnv.waitFor(() -> buckets.size() == 2);
        mServer.getStore().data().getJSONObject("support").getJSONObject("abtest").put("isFinal", false);
        AppInitService.getInstance().appRuntimeInitial(app, false, false, false, true, null, null, callback);
        SupportJobsEnv.waitFor(() -> buckets.size() == 3);

        assertEquals(2, calls("getBucketTestResult"));
        assertFalse(buckets.get(0).isFinal);
        assertTrue(buckets.get(1).isFinal);
        // the bucket kept from the last answer
        assertNotNull(buckets.get(2));
        assertTrue(buckets.get(2).isFinal);
    }
}
