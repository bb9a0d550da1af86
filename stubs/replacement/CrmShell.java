// The CRM API's commands of the app's start and home screen (see CrmApi): the plug-in definitions, the home tabs of
// the caller's biz line, the pop-up banners, the push (do-not-disturb) settings, the message menu and unread counts,
// the face-authentication gate, the push device and the biz line switch. All need a signed-in user (the caller: the
// "crm.users" entry of the session, its crmLoginId; its biz line is the one it chose last, else the user's
// crmBizLine).
// It answers from the data file's "crm" object and keeps there what it is sent:
//   plugins       [{"id", "name", "type", "uri", "iconUri", "group", "ext", "avaliable", "isNew", "order", "seq",
//                 "modified" (ms), ...}]: the plug-in definitions, as the app keeps them (PluginManager)
//   homeTabs      {"<biz line>": [plug-in id], "default": [plug-in id]}: the home screen's tabs of a biz line
//   homeGrids     {"<biz line>": {"preferPluginIds", "pluginIds" ([plug-in id]), "searchUri", "qrUri",
//                 "mySettingUri"}, "default": {..}}: the home tab's plug-in grids and title bar entries of a biz line
//   popupBanners  [{"bannerId", "imgUrl", "routerUri", "times", "startDate", "endDate" (ms), "forceShow" ("y"),
//                 "bizLine" (optional: only that biz line's users)}]: the banners the home screen pops up
//   push          {"defaults": {"msgOn" ("1" on), "beginTime", "endTime" (HH:mm)}}; pushSettings {crmLoginId:
//                 {"msgOn", "beginTime", "endTime"}} (kept)
//   messages      {"menu": [{"id" ("announcement", "notice", "community", ...), "value", "subcatalog"}],
//                 "announcements": [{"ttMsgId", "title", "content", "actionName", "sendTime" (ms),
//                 "announcementType", "coverImg", "top", "bizLine" (optional)}], "notices": [{"ttMsgId",
//                 "crmLoginId" (whose notice), "title", "actionName", "sendTime"}], "read" {crmLoginId: [ttMsgId]}
//                 (the messages each user has read, kept by the message screens)}
//   faceAuth      {crmLoginId: {"isNeedAuth" ("y"), "isValid" ("y" / "n"), "url"}}, "faceAuthDown" (true: the
//                 authentication service is down)
//   devices       {crmLoginId: [push token]} (kept)
//   users[].bizLines  [{"bizLine", "bizName", "crmRoleId", "crmOrgId", "crmTenantNum", "crmRoleManagerPro"}]: the biz
//                 lines a user may switch to; sessions[token].crmBizLine (kept): the one chosen
//   getAllPlugins {pluginLatestModified}: 214 (no change) when that is not older than the newest "modified", else
//                 213 with {"plugins", "latestModified"}
//   getBizHomePlugin {}: {"tabPluginIds", "preferPluginIds", "pluginIds", "searchUri", "qrUri", "mySettingUri"}: the
//                 caller's biz line's tabs and home grids (else "default"'s), the ids only of defined plug-ins
//   getBannersInfo {}: 808 with {"totalCount", "data"}: the banners of the caller's biz line not yet ended
//   getPushSettings {}: the caller's settings (else the defaults); updatePushSettings {msgOn, beginTime, endTime}:
//                 keeps them, {"isSuccess"} (false when msgOn is not "0"/"1" or a time not HH:mm)
//   getMsgMenu {}: {"menuList"}; getMsgUnreadCnt {}: {"annUnreadCnt", "noticeUnreadCnt"}: the caller's unread
//                 announcements (of its biz line or of all) and notices
//   faceAuthentication {resourceName}: {"isNeedAuth", "isValid", "isServerError", "url"} ("n" unless faceAuth says)
//   regDevice {pushToken}: keeps the token; status 1 (the app's code for done)
//   crmAppChangeOrgRole {selectCrmBizLine}: one of the user's bizLines (else 10403): the user's fields with that biz
//                 line's role and org; the session keeps the choice
// Codes: 100 (and those above); 10400 a missing field, 10403 a biz line that is not the user's.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Pattern;

final class CrmShell {

    static final int PLUGINS_CHANGED = 213;
    static final int PLUGINS_SAME = 214;
    static final int BANNERS = 808;
    static final int DEVICE_DONE = 1;
    static final int BAD_INPUT = 10400;
    static final int REFUSED = 10403;
    private static final Pattern TIME = Pattern.compile("([01]?\\d|2[0-3]):[0-5]\\d");

    private CrmShell() {
    }

    static void register(CrmApi api) {
        api.sessionCommand("getAllPlugins", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONArray plugins = list(call.crm, "plugins");
                long latest = -1;
                for (Object o : plugins) {
                    latest = Math.max(latest, ((JSONObject) o).getLongValue("modified"));
                }
                Long known = call.request.getLong("pluginLatestModified");
                if (known != null && known >= 0 && known >= latest) {
                    return CrmApi.result(PLUGINS_SAME, "", new JSONObject());
                }
                JSONObject obj = new JSONObject();
                obj.put("plugins", plugins);
                obj.put("latestModified", latest);
                return CrmApi.result(PLUGINS_CHANGED, "", obj);
            }
        });
        api.sessionCommand("getBizHomePlugin", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject homeTabs = CrmSearch.peek(call.crm, "homeTabs");
                String bizLine = bizLine(call);
                JSONArray tabs = bizLine == null ? null : homeTabs.getJSONArray(bizLine);
                if (tabs == null) {
                    tabs = homeTabs.getJSONArray("default");
                }
                JSONObject grids = CrmSearch.peek(call.crm, "homeGrids");
                JSONObject grid = bizLine == null ? null : grids.getJSONObject(bizLine);
                if (grid == null) {
                    grid = CrmSearch.peek(grids, "default");
                }
                JSONObject obj = new JSONObject();
                obj.put("tabPluginIds", defined(call.crm, tabs));
                obj.put("preferPluginIds", defined(call.crm, grid.getJSONArray("preferPluginIds")));
                obj.put("pluginIds", defined(call.crm, grid.getJSONArray("pluginIds")));
                for (String uri : new String[]{"searchUri", "qrUri", "mySettingUri"}) {
                    obj.put(uri, grid.getString(uri) == null ? "" : grid.getString(uri));
                }
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("getBannersInfo", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONArray data = new JSONArray();
                String bizLine = bizLine(call);
                long now = System.currentTimeMillis();
                for (Object o : list(call.crm, "popupBanners")) {
                    JSONObject banner = (JSONObject) o;
                    String only = banner.getString("bizLine");
                    if (banner.getLongValue("endDate") >= now && (CrmSearch.isBlank(only) || only.equals(bizLine))) {
                        JSONObject row = new JSONObject();
                        row.putAll(banner);
                        row.remove("bizLine");
                        data.add(row);
                    }
                }
                JSONObject obj = new JSONObject();
                obj.put("totalCount", data.size());
                obj.put("data", data);
                return CrmApi.result(BANNERS, "", obj);
            }
        });
        registerPush(api);
        registerMessages(api);
        api.sessionCommand("faceAuthentication", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject auth = CrmSearch.peek(CrmSearch.peek(call.crm, "faceAuth"), CrmSearch.loginId(call));
                JSONObject obj = new JSONObject();
                obj.put("isNeedAuth", "y".equals(auth.getString("isNeedAuth")) ? "y" : "n");
                obj.put("isValid", "n".equals(auth.getString("isValid")) ? "n" : "y");
                obj.put("isServerError", call.crm.getBooleanValue("faceAuthDown") ? "y" : "n");
                obj.put("url", auth.getString("url") == null ? "" : auth.getString("url"));
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("regDevice", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String token = call.request.getString("pushToken");
                if (CrmSearch.isBlank(token)) {
                    return CrmApi.result(BAD_INPUT, "没有设备号", null);
                }
                JSONObject devices = CrmApi.child(call.crm, "devices");
                JSONArray mine = devices.getJSONArray(CrmSearch.loginId(call));
                if (mine == null) {
                    mine = new JSONArray();
                    devices.put(CrmSearch.loginId(call), mine);
                }
                if (!mine.contains(token)) {
                    mine.add(token);
                }
                return CrmApi.result(DEVICE_DONE, "", null);
            }
        });
        api.sessionCommand("crmAppChangeOrgRole", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String chosen = call.request.getString("selectCrmBizLine");
                if (CrmSearch.isBlank(chosen)) {
                    return CrmApi.result(BAD_INPUT, "没有业务线", null);
                }
                JSONObject user = call.user();
                JSONObject line = null;
                for (Object o : user == null ? new JSONArray() : list(user, "bizLines")) {
                    if (chosen.equals(((JSONObject) o).getString("bizLine"))) {
                        line = (JSONObject) o;
                    }
                }
                if (line == null) {
                    return CrmApi.result(REFUSED, "不是你的业务线：" + chosen, null);
                }
                call.session.put("crmBizLine", chosen);
                JSONObject obj = new JSONObject();
                obj.putAll(user);
                obj.remove("account");
                obj.remove("accountType");
                obj.remove("bizLines");
                obj.putAll(line);
                obj.remove("bizLine");
                obj.remove("bizName");
                obj.put("crmBizLine", chosen);
                return CrmApi.ok(obj);
            }
        });
    }

    private static void registerPush(CrmApi api) {
        api.sessionCommand("getPushSettings", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject mine = CrmSearch.peek(call.crm, "pushSettings").getJSONObject(CrmSearch.loginId(call));
                JSONObject settings = mine != null ? mine : CrmSearch.peek(CrmSearch.peek(call.crm, "push"), "defaults");
                JSONObject obj = new JSONObject();
                obj.put("msgOn", "1".equals(settings.getString("msgOn")) ? "1" : "0");
                obj.put("beginTime", settings.getString("beginTime") == null ? "" : settings.getString("beginTime"));
                obj.put("endTime", settings.getString("endTime") == null ? "" : settings.getString("endTime"));
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("updatePushSettings", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String msgOn = call.request.getString("msgOn");
                String begin = call.request.getString("beginTime");
                String end = call.request.getString("endTime");
                JSONObject obj = new JSONObject();
                boolean valid = ("0".equals(msgOn) || "1".equals(msgOn)) && begin != null && end != null
                        && TIME.matcher(begin).matches() && TIME.matcher(end).matches();
                if (valid) {
                    JSONObject settings = new JSONObject();
                    settings.put("msgOn", msgOn);
                    settings.put("beginTime", begin);
                    settings.put("endTime", end);
                    CrmApi.child(call.crm, "pushSettings").put(CrmSearch.loginId(call), settings);
                }
                obj.put("isSuccess", valid);
                return CrmApi.ok(obj);
            }
        });
    }

    private static void registerMessages(CrmApi api) {
        api.sessionCommand("getMsgMenu", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject obj = new JSONObject();
                obj.put("menuList", list(CrmSearch.peek(call.crm, "messages"), "menu"));
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("getMsgUnreadCnt", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject messages = CrmSearch.peek(call.crm, "messages");
                String me = CrmSearch.loginId(call);
                JSONArray read = CrmSearch.peek(messages, "read").getJSONArray(me);
                String bizLine = bizLine(call);
                int announcements = 0;
                for (Object o : list(messages, "announcements")) {
                    JSONObject ann = (JSONObject) o;
                    String only = ann.getString("bizLine");
                    if ((CrmSearch.isBlank(only) || only.equals(bizLine)) && !isRead(read, ann)) {
                        announcements++;
                    }
                }
                int notices = 0;
                for (Object o : list(messages, "notices")) {
                    JSONObject notice = (JSONObject) o;
                    if (me.equals(notice.getString("crmLoginId")) && !isRead(read, notice)) {
                        notices++;
                    }
                }
                JSONObject obj = new JSONObject();
                obj.put("annUnreadCnt", announcements);
                obj.put("noticeUnreadCnt", notices);
                return CrmApi.ok(obj);
            }
        });
    }

    /** The biz line that the caller works in: the one its session chose, else the user's. */
    static String bizLine(CrmApi.CrmCall call) {
        String chosen = call.session == null ? null : call.session.getString("crmBizLine");
        if (!CrmSearch.isBlank(chosen)) {
            return chosen;
        }
        JSONObject user = call.user();
        return user == null ? null : user.getString("crmBizLine");
    }

    /** The ids of the list that name defined plug-ins, in order. */
    private static JSONArray defined(JSONObject crm, JSONArray list) {
        JSONArray ids = new JSONArray();
        for (Object id : list == null ? new JSONArray() : list) {
            if (plugin(crm, String.valueOf(id)) != null) {
                ids.add(String.valueOf(id));
            }
        }
        return ids;
    }

    /** The plug-in definition of that id, or null. */
    static JSONObject plugin(JSONObject crm, String id) {
        for (Object o : list(crm, "plugins")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static boolean isRead(JSONArray read, JSONObject message) {
        String id = message.getString("ttMsgId");
        for (Object o : read == null ? new JSONArray() : read) {
            if (String.valueOf(o).equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray list(JSONObject parent, String name) {
        JSONArray list = parent.getJSONArray(name);
        return list != null ? list : new JSONArray();
    }
}
