// The CRM API's commands of the CGS and GGS home tabs (see CrmApi): banners, action data, the real-time data panel,
// the GGS plug-in grid, the sales points and the generic service call that gives the robot's address. All need a
// signed-in user (the caller: the "crm.users" entry of the session, its crmLoginId and biz line, see CrmShell).
// It answers from the data file's "crm.home" object and keeps there what it hands out:
//   banners      [{"bannerId", "imgUrl", "name", "routerUri", "bizLine" (optional: only that biz line's users)}]
//   actionDatas  [{"actionName", "pluginId", "uri", "metric" or "dataValue"}]
//   realDatas    {"title", "refreshTimer" (ms, default 8000), "items": [{"dataName", "dataUnit", "tag", "uri",
//                "metric" or "dataValue"}]}; "time" is the server's clock (HH:mm)
//                A "metric" is counted for the caller at each call: "customers" (its customers in crm.customers),
//                "publicCustomers" (those of the public pool), "visitPlans" (its plans in crm.visitPlans),
//                "unreadRadios" (broadcasts of crm.radios it has not heard, crm.radioRead), "stores" and
//                "unsignedStores" (crm.stores.list)
//   ggsPlugins   {"preferPluginIds", "pluginIds", "searchUri", "addCustomerUri", "qrUri"}: the GGS home grid
//   integrals    {workNo: {"points", "simpleIcon", "iconUrl", "updateImage", "postUrl"}}: a sales person's points
//                and badge; "updateImage" (the new-level banner) is answered once, then kept as "shownImage"
//   aliMeUrl     the robot's address; "{account}" in it becomes the caller's account id
//   getAppBanners {widgetId}: {"data": [banners]}
//   getActionDatas {widgetId}: {"actionDatas": [{"actionName", "dataValue", "pluginId", "uri"}]}
//   getHomeRealDatas {widgetId}: {"title", "time", "refreshTimer", "realDatas": [{"dataName", "dataValue",
//                "dataUnit", "tag", "uri"}]}
//   getGGSHomePlugins {}: ggsPlugins
//   getSalesIntegral {workNo}: the entry of integrals ({} when there is none)
//   hsfGeneralizeCall {serviceName, methodName, paramTypes, params}: the one service it knows,
//                com.ali.crm.leads.api.service.TemporaryService.obtainAliMeUrl(accountId, accountId, appKey, map):
//                {"isSuccess", "aliMeUrl"} (isSuccess false and no address when aliMeUrl is not set)
// Codes: 100; 10400 a missing field or a service it does not know.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class CrmHome {

    static final int BAD_INPUT = 10400;

    private CrmHome() {
    }

    static void register(CrmApi api) {
        api.sessionCommand("getAppBanners", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONArray data = new JSONArray();
                String bizLine = bizLine(call);
                for (Object o : list(home(call), "banners")) {
                    JSONObject banner = (JSONObject) o;
                    if (CrmSearch.isBlank(banner.getString("bizLine")) || banner.getString("bizLine").equals(bizLine)) {
                        JSONObject row = new JSONObject();
                        row.put("bannerId", banner.getString("bannerId"));
                        row.put("imgUrl", banner.getString("imgUrl"));
                        row.put("name", banner.getString("name"));
                        row.put("routerUri", banner.getString("routerUri"));
                        data.add(row);
                    }
                }
                JSONObject obj = new JSONObject();
                obj.put("data", data);
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("getActionDatas", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONArray actionDatas = new JSONArray();
                for (Object o : list(home(call), "actionDatas")) {
                    JSONObject action = (JSONObject) o;
                    JSONObject row = new JSONObject();
                    row.put("actionName", action.getString("actionName"));
                    row.put("dataValue", value(call, action));
                    row.put("pluginId", action.getString("pluginId"));
                    row.put("uri", action.getString("uri"));
                    actionDatas.add(row);
                }
                JSONObject obj = new JSONObject();
                obj.put("actionDatas", actionDatas);
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("getHomeRealDatas", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject panel = CrmSearch.peek(home(call), "realDatas");
                JSONArray realDatas = new JSONArray();
                for (Object o : list(panel, "items")) {
                    JSONObject item = (JSONObject) o;
                    JSONObject row = new JSONObject();
                    row.put("dataName", item.getString("dataName"));
                    row.put("dataValue", value(call, item));
                    row.put("dataUnit", item.getString("dataUnit"));
                    row.put("tag", item.getString("tag"));
                    row.put("uri", item.getString("uri"));
                    realDatas.add(row);
                }
                JSONObject obj = new JSONObject();
                obj.put("title", panel.getString("title"));
                obj.put("time", new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
                obj.put("refreshTimer", String.valueOf(CrmSearch.intOf(panel.getString("refreshTimer"), 8000)));
                obj.put("realDatas", realDatas);
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("getGGSHomePlugins", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject obj = new JSONObject();
                JSONObject plugins = CrmSearch.peek(home(call), "ggsPlugins");
                obj.put("preferPluginIds", plugins.getJSONArray("preferPluginIds") == null ? new JSONArray() : plugins.getJSONArray("preferPluginIds"));
                obj.put("pluginIds", plugins.getJSONArray("pluginIds") == null ? new JSONArray() : plugins.getJSONArray("pluginIds"));
                for (String uri : new String[]{"searchUri", "addCustomerUri", "qrUri"}) {
                    obj.put(uri, plugins.getString(uri) == null ? "" : plugins.getString(uri));
                }
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("getSalesIntegral", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String workNo = call.request.getString("workNo");
                if (CrmSearch.isBlank(workNo)) {
                    return CrmApi.result(BAD_INPUT, "没有工号", null);
                }
                JSONObject integral = CrmSearch.peek(home(call), "integrals").getJSONObject(workNo.trim());
                JSONObject obj = new JSONObject();
                if (integral != null) {
                    obj.putAll(integral);
                    obj.remove("shownImage");
                    if (integral.getString("updateImage") != null) {
                        integral.put("shownImage", integral.remove("updateImage"));
                    }
                }
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("hsfGeneralizeCall", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String service = call.request.getString("serviceName");
                String method = call.request.getString("methodName");
                JSONArray params = call.request.getJSONArray("params");
                if (!"com.ali.crm.leads.api.service.TemporaryService".equals(service) || !"obtainAliMeUrl".equals(method)) {
                    return CrmApi.result(BAD_INPUT, "没有这个服务：" + service + "." + method, null);
                }
                if (params == null || params.isEmpty() || CrmSearch.isBlank(params.getString(0))) {
                    return CrmApi.result(BAD_INPUT, "没有账号", null);
                }
                String url = home(call).getString("aliMeUrl");
                JSONObject obj = new JSONObject();
                obj.put("isSuccess", !CrmSearch.isBlank(url));
                obj.put("aliMeUrl", CrmSearch.isBlank(url) ? "" : url.replace("{account}", params.getString(0)));
                return CrmApi.ok(obj);
            }
        });
    }

    private static JSONObject home(CrmApi.CrmCall call) {
        return CrmApi.child(call.crm, "home");
    }

    private static String bizLine(CrmApi.CrmCall call) {
        return CrmShell.bizLine(call);
    }

    /** The item's value: its metric counted for the caller, else its given dataValue. */
    private static String value(CrmApi.CrmCall call, JSONObject item) {
        String metric = item.getString("metric");
        if (CrmSearch.isBlank(metric)) {
            return item.getString("dataValue") == null ? "" : item.getString("dataValue");
        }
        String me = CrmSearch.loginId(call);
        int count = 0;
        if ("customers".equals(metric) || "publicCustomers".equals(metric)) {
            for (JSONObject customer : CrmCustomers.customers(call.crm)) {
                String owner = CrmSearch.peek(CrmSearch.peek(customer, "detail"), "directopportunityInfo").getString("directSalesId");
                if ("customers".equals(metric) ? me.equals(owner) : CrmSearch.isBlank(owner)) {
                    count++;
                }
            }
        } else if ("visitPlans".equals(metric)) {
            JSONArray plans = CrmSearch.peek(call.crm, "visitPlans").getJSONArray(me);
            count = plans == null ? 0 : plans.size();
        } else if ("unreadRadios".equals(metric)) {
            JSONArray read = CrmSearch.peek(call.crm, "radioRead").getJSONArray(me);
            for (Object o : list(call.crm, "radios")) {
                if (read == null || !read.contains(((JSONObject) o).getIntValue("msgId"))) {
                    count++;
                }
            }
        } else if ("stores".equals(metric) || "unsignedStores".equals(metric)) {
            for (Object o : list(CrmSearch.peek(call.crm, "stores"), "list")) {
                if ("stores".equals(metric) || !((JSONObject) o).getBooleanValue("isSign")) {
                    count++;
                }
            }
        } else {
            return item.getString("dataValue") == null ? "" : item.getString("dataValue");
        }
        return String.valueOf(count);
    }

    private static JSONArray list(JSONObject parent, String name) {
        JSONArray list = parent.getJSONArray(name);
        return list != null ? list : new JSONArray();
    }
}
