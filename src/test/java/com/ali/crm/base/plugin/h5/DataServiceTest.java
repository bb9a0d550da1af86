package com.ali.crm.base.plugin.h5;

import com.ali.crm.EntryAppContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pages' bridge to the CRM server (DataService, JsBridgeDataApi). */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DataServiceTest {
    private H5TestEnv h5;

    @Before
    public void setUp() throws Exception {
        h5 = H5TestEnv.atHome();
    }

    @After
    public void tearDown() {
        h5.close();
    }

    @Test
    public void aPageSendsItsCommandToTheCrmServerAsTheSignedInUser() throws Exception {
        PluginH5Activity page = (PluginH5Activity) h5.route("plugin://visitForm");

        JSONObject user = h5.call(page, "DataService", "getLoginInfo", "{}").result();
        assertEquals("lisi", user.getString("crmLoginId"));
        assertEquals("10002", user.getString("bucEmpId"));
        assertEquals("org-1", user.getString("orgId"));

        H5TestEnv.Answer answer = h5.call(page, "DataService", "sendRequest",
                "{\"command\": \"mvGetAll\", \"keys\": \"visitType\", \"showWaitDialog\": true}");
        assertTrue(answer.toString(), answer.ok());
        assertEquals(100, answer.json().getIntValue("code"));
        assertEquals("电话拜访", answer.result().getJSONArray("visitType").getJSONObject(1).getString("name"));
        JSONObject sent = lastCrmRequest();
        assertEquals("mvGetAll", sent.getString("operationType"));
        assertEquals("visitType", sent.getString("keys"));
    }

    @Test
    public void aRequestWithoutACommandOrOneTheServerRefusesIsAnsweredWithTheError_andAPageOutsideTheCrmGroupSendsNone()
            throws Exception {
        PluginH5Activity page = (PluginH5Activity) h5.route("plugin://visitForm");
        assertEquals(10000, h5.call(page, "DataService", "sendRequest", "").json().getIntValue("code"));
        assertEquals(10000, h5.call(page, "DataService", "sendRequest", "{\"keys\": \"industry\"}").json().getIntValue("code"));
        H5TestEnv.Answer refused = h5.call(page, "DataService", "sendRequest", "{\"command\": \"mvGetAll\"}");
        assertTrue(refused.toString(), refused.failed());
        assertEquals(10400, refused.json().getIntValue("code"));
        assertEquals("没有数据项类别", refused.json().getString("memo"));
        page.finish();
        h5.env.follow();

        // another group's page may show dialogs, but reaches neither the server nor the forms' store
        PluginH5Activity other = (PluginH5Activity) h5.route("plugin://partnerNews");
        int sent = crmRequests().size();
        assertEquals("NO_METHOD", h5.call(other, "DataService", "sendRequest", "{\"command\": \"mvGetAll\", \"keys\": \"industry\"}")
                .json().getString("ret"));
        assertEquals("NO_METHOD", h5.call(other, "FormBizService", "getValueByKey", "{\"namespace\": \"n\", \"globalId\": \"g\", \"key\": \"k\"}")
                .json().getString("ret"));
        assertEquals(sent, crmRequests().size());
        assertTrue(h5.call(other, "UIService", "getWindowInfo", "{}").ok());
    }

    private List<JSONObject> crmRequests() {
        List<JSONObject> found = new ArrayList<>();
        for (ReplacementServer.Request request : h5.env.server.getStore().received()) {
            if (request.path.startsWith("/mtop/mtop.mobileserver.api.work.do/")) {
                found.add(JSON.parseObject(JSON.parseObject(request.bodyText()).getString("requestData")));
            }
        }
        return found;
    }

    private JSONObject lastCrmRequest() {
        List<JSONObject> requests = crmRequests();
        return requests.get(requests.size() - 1);
    }
}
