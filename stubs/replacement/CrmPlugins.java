// The CRM API's commands of the plug-in screens (see CrmApi): the care SMS fatigue check, the radio list, the live
// room's info and its watch records, the factory inspection list and the upload of the business cards kept on the
// phone. All need a signed-in user (the caller: the
// "crm.users" entry of the session, its crmLoginId).
// It answers from the data file's "crm" object and keeps there what it is sent:
//   sms              {"maxPerPeriod" (default 1), "periodDays" (default 7)}: how many care messages a number may get
//                    in that many days; smsSent {mobile: [{"time" (ms), "sender", "content"}]} (kept)
//   radios           [{"msgId", "title", "summary", "publishTime" (ms), "radioUrl", "uri"}]: the broadcasts;
//                    radioRead {crmLoginId: [msgId]} (kept)
//   lives            [{"liveId", "creator", "title", "desc", "isVisible", "password", "startTime", "endTime"
//                    ("yyyy-MM-dd HH:mm"), "coverUrl", "rtmpUrl", "topic", "attchUrl", "fileName", "status"
//                    (optional: else BEFORE, GOING or END from the times)}]; liveRecords {id: {"liveId",
//                    "crmLoginId", "enterTime", "leaveTime"}} and nextLiveRecordId (kept)
//   cardUpload       {"timeInterval" (ms)}: how long the app waits before it uploads fewer than five new card faces;
//                    cards {crmLoginId: {"cards": [{"card_id", "memo"}], "faces": [{"card_id", "add_date",
//                    "modify_date", "file_server_name", "old_json", "modify_json", "extra", "memo"}]}} (kept)
// The inspection tasks are those of the gateway's inspection family (data "slk", see SlkTasks): the caller is the
// "slk.staff" member whose loginId is its crmLoginId; its tasks are those of "slk.tasks" that it handles
// ("handlerId" its empId) of type "drawer_check_crm" and still to do (WAIT_BOOKING, WAIT_HANDLE, RETURN).
//   fatigueSms       {receivers: mobiles joined by ","}: those that may get a message now; {"data": [mobile]}
//   updateFatigueSms {receivers, content}: the messages sent to them, kept for the check
//   getRadioList     {pageStart (from 1), pageSize}: newest first, each with "hasRead" for the caller;
//                    {"data": [...], "pageSize"}
//   markAnnAsRead    {ttMsgId}: the caller has heard that broadcast
//   getLiveInfoByLiveId  {liveId}: the live's fields
//   watchLiveRecord  {liveId, recordState "0" (enters, a new record) or "1" (leaves: the record liveRecordId)};
//                    {"liveRecordId"}
//   getOtFactoryList {pageIndex (from 0), pageSize}: the caller's inspection tasks, newest first; {"data":
//                    [{"taskId", "name" (customerName), "address", "date" (yyyy-MM-dd of gmtHandled)}],
//                    "pageSize"}
//   uploadFaceInfo   {facesCounts, faces, cardsCounts, cards}: the cards and faces made since the last upload, kept
//                    (a card with a kept card_id, a face with a kept file_server_name replaces that one);
//                    {"timeInterval"} when set
// Codes: 100; 10400 a missing or wrong field (counts that do not match the lists), 10404 no such live or record.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class CrmPlugins {

    static final int BAD_INPUT = 10400;
    static final int NOT_FOUND = 10404;
    static final String FACTORY_TASK_TYPE = "drawer_check_crm";
    static final Set<String> TODO = new HashSet<String>(Arrays.asList("WAIT_BOOKING", "WAIT_HANDLE", "RETURN"));

    private CrmPlugins() {
    }

    static void register(CrmApi api) {
        registerSms(api);
        registerRadio(api);
        registerLive(api);
        api.sessionCommand("getOtFactoryList", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return factoryTasks(call);
            }
        });
        api.sessionCommand("uploadFaceInfo", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return uploadCards(call);
            }
        });
    }

    // ---- business cards

    private static JSONObject uploadCards(CrmApi.CrmCall call) {
        JSONArray faces = call.request.getJSONArray("faces");
        JSONArray cards = call.request.getJSONArray("cards");
        if (faces == null || cards == null || faces.size() != call.request.getIntValue("facesCounts")
                || cards.size() != call.request.getIntValue("cardsCounts")) {
            return CrmApi.result(BAD_INPUT, "名片数目不符", null);
        }
        JSONObject mine = CrmApi.child(CrmApi.child(call.crm, "cards"), CrmSearch.loginId(call));
        keep(mine, "cards", cards, "card_id");
        keep(mine, "faces", faces, "file_server_name");
        JSONObject obj = new JSONObject();
        Object interval = CrmSearch.peek(call.crm, "cardUpload").get("timeInterval");
        if (interval != null) {
            obj.put("timeInterval", interval);
        }
        return CrmApi.ok(obj);
    }

    /** Adds the items to the kept list under name; an item whose key is kept already replaces that one. */
    private static void keep(JSONObject owner, String name, JSONArray items, String key) {
        JSONArray kept = owner.getJSONArray(name);
        if (kept == null) {
            kept = new JSONArray();
            owner.put(name, kept);
        }
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            int at = -1;
            for (int i = 0; i < kept.size(); i++) {
                if (CrmApi.equal(item.getString(key), kept.getJSONObject(i).getString(key))) {
                    at = i;
                }
            }
            if (at >= 0) {
                kept.set(at, item);
            } else {
                kept.add(item);
            }
        }
    }

    // ---- care SMS

    private static void registerSms(CrmApi api) {
        api.sessionCommand("fatigueSms", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String receivers = call.request.getString("receivers");
                if (receivers == null) {
                    return CrmApi.result(BAD_INPUT, "没有接收人", null);
                }
                JSONObject rules = CrmSearch.peek(call.crm, "sms");
                int max = CrmSearch.intOf(rules.getString("maxPerPeriod"), 1);
                long since = System.currentTimeMillis() - CrmSearch.intOf(rules.getString("periodDays"), 7) * 86400000L;
                JSONObject sent = CrmSearch.peek(call.crm, "smsSent");
                JSONArray data = new JSONArray();
                for (String mobile : mobiles(receivers)) {
                    int count = 0;
                    JSONArray history = sent.getJSONArray(mobile);
                    if (history != null) {
                        for (Object o : history) {
                            if (((JSONObject) o).getLongValue("time") >= since) {
                                count++;
                            }
                        }
                    }
                    if (count < max && !data.contains(mobile)) {
                        data.add(mobile);
                    }
                }
                JSONObject obj = new JSONObject();
                obj.put("data", data);
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("updateFatigueSms", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String receivers = call.request.getString("receivers");
                if (receivers == null) {
                    return CrmApi.result(BAD_INPUT, "没有接收人", null);
                }
                JSONObject sent = CrmApi.child(call.crm, "smsSent");
                long now = System.currentTimeMillis();
                for (String mobile : mobiles(receivers)) {
                    JSONObject record = new JSONObject();
                    record.put("time", now);
                    record.put("sender", CrmSearch.loginId(call));
                    record.put("content", call.request.getString("content"));
                    JSONArray history = sent.getJSONArray(mobile);
                    if (history == null) {
                        history = new JSONArray();
                        sent.put(mobile, history);
                    }
                    history.add(record);
                }
                return CrmApi.ok(null);
            }
        });
    }

    private static List<String> mobiles(String receivers) {
        List<String> list = new ArrayList<String>();
        for (String part : receivers.split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(part.trim());
            }
        }
        return list;
    }

    // ---- radio

    private static void registerRadio(CrmApi api) {
        api.sessionCommand("getRadioList", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                List<JSONObject> radios = new ArrayList<JSONObject>();
                JSONArray all = call.crm.getJSONArray("radios");
                if (all != null) {
                    for (Object o : all) {
                        radios.add((JSONObject) o);
                    }
                }
                Collections.sort(radios, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.getLongValue("publishTime"), a.getLongValue("publishTime"));
                    }
                });
                JSONArray read = CrmSearch.peek(call.crm, "radioRead").getJSONArray(CrmSearch.loginId(call));
                int size = Math.max(1, CrmSearch.intOf(call.request.getString("pageSize"), 10));
                int start = (Math.max(1, CrmSearch.intOf(call.request.getString("pageStart"), 1)) - 1) * size;
                JSONArray data = new JSONArray();
                for (int i = start; i < radios.size() && i < start + size; i++) {
                    JSONObject radio = radios.get(i);
                    JSONObject row = new JSONObject();
                    row.put("msgId", radio.getIntValue("msgId"));
                    row.put("title", radio.getString("title"));
                    row.put("summary", radio.getString("summary"));
                    row.put("publishTime", radio.getLongValue("publishTime"));
                    row.put("radioUrl", radio.getString("radioUrl"));
                    row.put("uri", radio.getString("uri"));
                    row.put("hasRead", read != null && read.contains(radio.getIntValue("msgId")));
                    data.add(row);
                }
                JSONObject obj = new JSONObject();
                obj.put("data", data);
                obj.put("pageSize", size);
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("markAnnAsRead", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                int msgId = CrmSearch.intOf(call.request.getString("ttMsgId"), -1);
                if (msgId < 0) {
                    return CrmApi.result(BAD_INPUT, "没有消息id", null);
                }
                JSONObject readBy = CrmApi.child(call.crm, "radioRead");
                String me = CrmSearch.loginId(call);
                JSONArray read = readBy.getJSONArray(me);
                if (read == null) {
                    read = new JSONArray();
                    readBy.put(me, read);
                }
                if (!read.contains(msgId)) {
                    read.add(msgId);
                }
                return CrmApi.ok(null);
            }
        });
    }

    // ---- live

    private static void registerLive(CrmApi api) {
        api.sessionCommand("getLiveInfoByLiveId", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject live = live(call.crm, call.request.getString("liveId"));
                if (live == null) {
                    return CrmApi.result(NOT_FOUND, "没有这个直播", null);
                }
                JSONObject obj = new JSONObject();
                obj.putAll(live);
                if (CrmSearch.isBlank(live.getString("status"))) {
                    obj.put("status", status(live, System.currentTimeMillis()));
                }
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("watchLiveRecord", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String liveId = call.request.getString("liveId");
                if (live(call.crm, liveId) == null) {
                    return CrmApi.result(NOT_FOUND, "没有这个直播", null);
                }
                JSONObject records = CrmApi.child(call.crm, "liveRecords");
                String state = call.request.getString("recordState");
                JSONObject obj = new JSONObject();
                if ("0".equals(state)) {
                    long id = call.crm.getLongValue("nextLiveRecordId") + 1;
                    call.crm.put("nextLiveRecordId", id);
                    JSONObject record = new JSONObject();
                    record.put("liveId", liveId);
                    record.put("crmLoginId", CrmSearch.loginId(call));
                    record.put("enterTime", System.currentTimeMillis());
                    records.put(String.valueOf(id), record);
                    obj.put("liveRecordId", id);
                } else if ("1".equals(state)) {
                    String id = call.request.getString("liveRecordId");
                    JSONObject record = id == null ? null : records.getJSONObject(id);
                    if (record == null || !liveId.equals(record.getString("liveId"))
                            || !CrmSearch.loginId(call).equals(record.getString("crmLoginId"))) {
                        return CrmApi.result(NOT_FOUND, "没有这条观看记录", null);
                    }
                    record.put("leaveTime", System.currentTimeMillis());
                    obj.put("liveRecordId", Long.parseLong(id));
                } else {
                    return CrmApi.result(BAD_INPUT, "recordState 只能是 0 或 1", null);
                }
                return CrmApi.ok(obj);
            }
        });
    }

    private static JSONObject live(JSONObject crm, String liveId) {
        JSONArray lives = crm.getJSONArray("lives");
        if (lives != null && liveId != null) {
            for (Object o : lives) {
                if (liveId.equals(((JSONObject) o).getString("liveId"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    static String status(JSONObject live, long now) {
        long start = time(live.getString("startTime"));
        long end = time(live.getString("endTime"));
        if (start > 0 && now < start) {
            return "BEFORE";
        }
        return end > 0 && now >= end ? "END" : "GOING";
    }

    private static long time(String text) {
        try {
            return CrmSearch.isBlank(text) ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // ---- factory inspection

    private static JSONObject factoryTasks(CrmApi.CrmCall call) {
        JSONObject slk = CrmSearch.peek(call.store.data(), "slk");
        String me = CrmSearch.loginId(call);
        String empId = null;
        JSONArray staff = slk.getJSONArray("staff");
        if (staff != null) {
            for (Object o : staff) {
                if (me.equals(((JSONObject) o).getString("loginId"))) {
                    empId = ((JSONObject) o).getString("empId");
                }
            }
        }
        List<JSONObject> mine = new ArrayList<JSONObject>();
        JSONArray tasks = slk.getJSONArray("tasks");
        if (empId != null && tasks != null) {
            for (Object o : tasks) {
                JSONObject task = (JSONObject) o;
                if (empId.equals(task.getString("handlerId")) && FACTORY_TASK_TYPE.equals(task.getString("taskTypeCode"))
                        && TODO.contains(task.getString("subStatus"))) {
                    mine.add(task);
                }
            }
        }
        Collections.sort(mine, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("gmtHandled"), a.getLongValue("gmtHandled"));
            }
        });
        int size = Math.max(1, CrmSearch.intOf(call.request.getString("pageSize"), 10));
        int start = Math.max(0, CrmSearch.intOf(call.request.getString("pageIndex"), 0)) * size;
        JSONArray data = new JSONArray();
        for (int i = start; i < mine.size() && i < start + size; i++) {
            JSONObject task = mine.get(i);
            JSONObject row = new JSONObject();
            row.put("taskId", task.getString("id"));
            row.put("name", task.getString("customerName"));
            row.put("address", task.getString("address"));
            long handled = task.getLongValue("gmtHandled");
            row.put("date", handled > 0 ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(handled)) : "");
            data.add(row);
        }
        JSONObject obj = new JSONObject();
        obj.put("data", data);
        obj.put("pageSize", size);
        return CrmApi.ok(obj);
    }
}
