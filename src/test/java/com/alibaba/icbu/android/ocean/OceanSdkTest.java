package com.alibaba.icbu.android.ocean;

import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.hotpatch.sdk.api.ApiHotpatch_ApiWorker;
import android.alibaba.support.hotpatch.sdk.biz.BizHotpatch;
import android.alibaba.support.ocean.OceanServerResponse;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.android.ocean.exception.OceanException;
import com.alibaba.intl.android.i18n.localization.sdk.biz.BizI18n;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.taobao.updatecenter.query.PatchInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;


import replacement.OceanApi;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The gateway client (OceanSdk, the *_ApiWorker classes, the network layer) against the replacement
 * server's gateway, which checks each call's signature.
 */
@RunWith(RobolectricTestRunner.class)
public class OceanSdkTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ReplacementServer mServer;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        mServer = SupportTestSupport.startGateway(mFolder.getRoot());
        SupportTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        System.clearProperty("ocean.baseUrl");
        mServer.stop();
    }

    /** The last request the server was sent under the path (other parts may call the server meanwhile). */
    private ReplacementServer.Request sent(String path) {
        ReplacementServer.Request found = null;
        for (ReplacementServer.Request request : mServer.getStore().received()) {
            if (request.path.startsWith(path)) {
                found = request;
            }
        }
        return found;
    }

    private int sentTo(String path) {
        int n = 0;
        for (ReplacementServer.Request request : mServer.getStore().received()) {
            if (request.path.startsWith(path)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theHotPatchLookupIsASignedGatewayCall() throws Exception {
        PatchInfo patch = BizHotpatch.getInstance().getPatchInfo();

        JSONObject described = JSON.parseObject(patch.toString());
        assertEquals("2", described.getString("patchVersion"));
        assertEquals("f2", described.getString("fileId"));
        ReplacementServer.Request sent = sent("/openapi/param2/10/ali.intl.mobile/getAppHotPatch/");
        assertEquals("GET", sent.method);
        assertEquals("/openapi/param2/10/ali.intl.mobile/getAppHotPatch/YOUR_APP_KEY", sent.path);
        assertEquals("320", sent.query.get("versionCode"));
        assertEquals("true", sent.headers.get("havanasession"));
        assertNull(OceanApi.signatureError(sent, mServer.getStore().data()));
        // the network layer's profile of the call goes to monitor tracking
        String profile = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UT")) {
            if (item.msg.contains("businessName=networkProfile")) {
                profile = item.msg;
            }
        }
        assertTrue(String.valueOf(profile), profile != null && profile.contains("api=getAppHotPatch")
                && profile.contains("abName=httpget"));
    }

    @Test
    public void aCallTheGatewayRefusesComesBackWithItsCodeAndAnUnreachableOneAsAnException() throws Exception {
        OceanRequest request = new OceanRequest(10, "ali.intl.mobile", "getAppHotPatch", BaseRequest.METHOD_POST);
        request.setAutoAddDefaultParams(true);
        request.addParameters("note", "a b&c=d", BaseRequest.NONE_ENCODE);
        OceanResponse answer = OceanSdk.syncRequest(request);
        assertEquals(200, answer.getStatusCode());
        assertTrue(JSON.parseObject(answer.getBody()).getJSONObject("entity").getBooleanValue("hasUpdate"));

        // the gateway no longer knows the app's secret: the signature is refused
        synchronized (mServer.getStore().data()) {
            mServer.getStore().data().getJSONObject("gateway").getJSONObject("secrets")
                    .put(String.valueOf(SupportTestSupport.OCEAN_APP_KEY), "another-secret");
        }
        answer = OceanSdk.syncRequest(request);
        assertEquals(400, answer.getStatusCode());
        OceanServerResponse<String> refused = new ApiHotpatch_ApiWorker().getPatchInfo();
        assertEquals(400, refused.responseCode);
        assertEquals("signature mismatch", refused.errorMsg);
        assertNull(BizHotpatch.getInstance().getPatchInfo());

        // without the gateway's setting nothing is sent, and the throwing variant says why
        int sentBefore = sentTo("/openapi/param2/10/ali.intl.mobile/getAppHotPatch/");
        System.clearProperty("ocean.baseUrl");
        try {
            OceanSdk.syncRequestWithThrowable(request);
            fail("sent without a gateway");
        } catch (OceanException e) {
            assertTrue(e.getCause() instanceof ServerStatusException);
            assertEquals(ServerStatusException.ERROR_IO, ((ServerStatusException) e.getCause()).code);
        }
        assertTrue(OceanSdk.syncRequest(request).isRequestError());
        assertEquals(sentBefore, sentTo("/openapi/param2/10/ali.intl.mobile/getAppHotPatch/"));
    }

    @Test
    public void anAppVersionWithoutAPatchIsToldSoAndTheServerSwitchCloses() throws Exception {
        SupportTestSupport.appVersion("3.3.0", 330);
        SupportTestSupport.startAsTheApp();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(BizHotpatch.getInstance().isHotpatchServerOpen(app));

        assertNull(BizHotpatch.getInstance().getPatchInfo());

        assertFalse(BizHotpatch.getInstance().isHotpatchServerOpen(app));
    }

    @Test
    public void aQuakeCallIsSentOnItsChannelAndSignedOnTheOpenApiPath() throws Exception {
        // the replacement server answers the country list (CountryList): the call itself is what is checked here
        BizI18n.getInstance().getCountryListData("register");

        ReplacementServer.Request sent = sent("/quake/");
        assertEquals("POST", sent.method);
        assertEquals("/quake/noauth/mobile/getCountryList/320/" + SupportTestSupport.OCEAN_APP_KEY, sent.path);
        String form = sent.bodyText();
        assertTrue(form, form.contains("sceneId=register"));
        assertFalse(form, form.contains("versionCode="));
        assertNull(OceanApi.signatureError(sent, mServer.getStore().data()));
    }
}
