package com.alibaba.icbu.ocr.sdk;

import android.app.Application;
import android.os.Looper;

import com.alibaba.icbu.ocr.sdk.ocean.OceanHelper;
import com.alibaba.icbu.ocr.sdk.security.AppSecuriry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OcrSDKTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application mApp;
    private ReplacementServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = ReplacementServer.start(0, null);
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("securityguard.settings");
        System.clearProperty("ocean.baseUrl");
    }

    @Test
    public void initSetsConfigAndSignsRecognitionsWithTheAppKey() throws Exception {
        System.setProperty("securityguard.settings", OcrTestSupport.signingSettings(folder.getRoot()).getPath());
        OcrConfig config = OcrConfig.build().setOcrtype(OcrConfig.OcrType.Text).setSavephoto(false);
        OcrTestSupport.init(mApp, config);
        System.setProperty("ocean.baseUrl", mServer.getBaseUrl());
        assertSame(config, OcrSDK.getInstance().getOcrConfig());

        final String[] failure = new String[1];
        OceanHelper.doRecognizeImg("never-uploaded", OcrSDK.getInstance().getOcrConfig().getOcrtype(),
                new OceanHelper.IOceanCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        failure[0] = "success";
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        failure[0] = errorCode;
                    }
                });
        OcrTestSupport.waitFor(() -> failure[0] != null);

        assertEquals("isv.file-not-found", failure[0]);
        List<ReplacementServer.Request> received = mServer.getStore().received();
        ReplacementServer.Request request = received.get(received.size() - 1);
        String api = "param2/1/ali.intl.mobile/alibaba.ascRecognizeImageNew/" + OcrTestSupport.APP_KEY;
        assertEquals("/openapi/" + api, request.path);
        assertEquals("1", request.query.get("type"));
        HashMap<String, String> signed = new HashMap<>();
        signed.put("name", "never-uploaded");
        signed.put("type", "1");
        String signature = AppSecuriry.getInstance().generateSignature(String.valueOf(OcrTestSupport.APP_KEY), false, api, signed);
        assertNotNull(signature);
        assertEquals(signature.toUpperCase(), request.query.get("_aop_signature"));
    }

    @Test
    public void anUnreachableServerIsReportedOnce() throws Exception {
        OcrTestSupport.init(mApp, OcrConfig.build());
        System.setProperty("ocean.baseUrl", "http://127.0.0.1:1");
        final List<String> failures = new CopyOnWriteArrayList<>();
        OceanHelper.doRecognizeImg("card", OcrConfig.OcrType.Text, new OceanHelper.IOceanCallBack() {
            @Override
            public void onSuccess(String result) {
                failures.add("success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                failures.add(errorCode);
            }
        });
        OcrTestSupport.waitFor(() -> !failures.isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[-1]", failures.toString());
    }

    @Test
    public void signatureIgnoresParameterOrderAndDecodesGetValues() throws Exception {
        System.setProperty("securityguard.settings", OcrTestSupport.signingSettings(folder.getRoot()).getPath());
        OcrTestSupport.init(mApp, OcrConfig.build());
        String key = String.valueOf(OcrTestSupport.APP_KEY);
        LinkedHashMap<String, String> first = new LinkedHashMap<>();
        first.put("name", "a b");
        first.put("type", "0");
        LinkedHashMap<String, String> second = new LinkedHashMap<>();
        second.put("type", "0");
        second.put("name", "a%20b");

        String get = AppSecuriry.getInstance().generateSignature(key, false, "api", first);
        assertEquals(get, AppSecuriry.getInstance().generateSignature(key, false, "api", second));
        // a POST signs the values as they are
        assertTrue(!get.equals(AppSecuriry.getInstance().generateSignature(key, true, "api", second)));
        // the API path is signed too
        assertTrue(!get.equals(AppSecuriry.getInstance().generateSignature(key, false, "other", first)));
    }
}
