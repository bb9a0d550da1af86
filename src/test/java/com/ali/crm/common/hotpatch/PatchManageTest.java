package com.ali.crm.common.hotpatch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ali.crm.common.platform.CrmTestEnv;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PatchManageTest {
    private static final String PATCH = "{\"patchVersion\": 3, \"url\": \"http://127.0.0.1/files/p3.apatch\", \"md5\": \"ab12\"}";
    private CrmTestEnv env;
    private SharedPreferences kept;

    @Before
    public void setUp() throws Exception {
        env = new CrmTestEnv();
        PatchManage.initPatchManager(env.app);
        kept = env.app.getSharedPreferences("hotpatch", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void aPatchFromAScannedCodeIsFetchedAndHandedOn() throws Exception {
        synchronized (env.server.getStore().data()) {
            JSONObject file = new JSONObject();
            file.put("text", "{\"data\": {\"hotpatch\": " + PATCH + "}}");
            JSONObject files = new JSONObject();
            files.put("deploy/patch.json", file);
            env.server.getStore().data().put("files", files);
        }

        PatchManage.loadPatchByScan("{\"dynamicdeploy\": {\"url\": \"" + env.server.getBaseUrl() + "/files/deploy/patch.json\"}}");

        CrmTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return kept.contains("patch");
            }
        });
        assertEquals(JSON.parseObject(PATCH), JSON.parseObject(kept.getString("patch", null)));
        assertEquals("mtop", kept.getString("from", null));
    }

    @Test
    public void aPushedPatchIsTakenOnlyWhereItNamesThisDeviceOrNoDevice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String device = TelephoneInfoHelper.getTelephoneHelper(activity).deviceId();

        PatchManage.resolvePatchUrl(activity, JSON.parseObject("{\"deviceIds\": \"other-1,other-2\", \"hotpatch\": " + PATCH + "}"));
        assertNull(kept.getString("patch", null));

        PatchManage.resolvePatchUrl(activity, JSON.parseObject("{\"deviceIds\": \"other-1," + device + "\", \"hotpatch\": " + PATCH + "}"));
        assertEquals(JSON.parseObject(PATCH), JSON.parseObject(kept.getString("patch", null)));

        kept.edit().clear().commit();
        PatchManage.resolvePatchUrl(activity, JSON.parseObject("{\"hotpatch\": " + PATCH + "}"));
        assertEquals(JSON.parseObject(PATCH), JSON.parseObject(kept.getString("patch", null)));
    }
}
