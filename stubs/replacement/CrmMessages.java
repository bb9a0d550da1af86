// The CRM API's commands of the message centre's lists (see CrmApi): the announcements and the caller's notices,
// a page at a time, and marking notices read. All need a signed-in user (the caller: the "crm.users" entry of the
// session, its crmLoginId; its biz line as CrmShell.bizLine finds it).
// The messages are those of the message menu and unread counts (data "crm.messages", see CrmShell):
// "announcements" [{"ttMsgId", "title", "content", "actionName", "sendTime" (ms), "announcementType", "coverImg",
// "top", "bizLine" (optional: only that biz line's users)}], "notices" [{"ttMsgId", "crmLoginId" (whose notice),
// "title", "actionName", "sendTime"}], and "read" {crmLoginId: [ttMsgId]}, the messages each user has read (kept).
//   getMsgAnn     {pageStart (from 1), announcementType (blank: all), unRead ("y": only the unread ones)}: the
//                 announcements of the caller's biz line (or of all), the top ones first, then newest first;
//                 {"data": [{"ttMsgId", "title", "content", "actionName", "sendTime", "coverImg", "top", "hasRead",
//                 "readerCount" (how many users have read it)}], "pageSize"}
//   getMsgNotice  {pageStart (from 1)}: the caller's notices, newest first; {"data": [{"ttMsgId", "title",
//                 "actionName", "sendTime", "hasRead"}], "pageSize"}
//   markNotice    {notifyIds: ids joined by ","}: those of the caller's notices are read (10404 when none is)
//   clearNotice   {}: all the caller's notices are read
// Codes: 100; 10400 a missing field, 10404 no such notice of the caller.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class CrmMessages {

    static final int PAGE_SIZE = 10;
    static final int BAD_INPUT = 10400;
    static final int NOT_FOUND = 10404;

    private CrmMessages() {
    }

    static void register(CrmApi api) {
        api.sessionCommand("getMsgAnn", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject messages = CrmSearch.peek(call.crm, "messages");
                JSONObject read = CrmSearch.peek(messages, "read");
                JSONArray mine = read.getJSONArray(CrmSearch.loginId(call));
                String bizLine = CrmShell.bizLine(call);
                String type = call.request.getString("announcementType");
                boolean unreadOnly = "y".equals(call.request.getString("unRead"));
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (Object o : list(messages, "announcements")) {
                    JSONObject ann = (JSONObject) o;
                    String only = ann.getString("bizLine");
                    if (!CrmSearch.isBlank(only) && !only.equals(bizLine)) {
                        continue;
                    }
                    if (!CrmSearch.isBlank(type) && !type.equals(ann.getString("announcementType"))) {
                        continue;
                    }
                    if (unreadOnly && contains(mine, ann.getString("ttMsgId"))) {
                        continue;
                    }
                    found.add(ann);
                }
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        if (a.getBooleanValue("top") != b.getBooleanValue("top")) {
                            return a.getBooleanValue("top") ? -1 : 1;
                        }
                        return Long.compare(b.getLongValue("sendTime"), a.getLongValue("sendTime"));
                    }
                });
                JSONArray data = new JSONArray();
                for (JSONObject ann : page(found, call)) {
                    JSONObject row = new JSONObject();
                    for (String key : new String[]{"ttMsgId", "title", "content", "actionName", "sendTime", "coverImg", "top"}) {
                        if (ann.containsKey(key)) {
                            row.put(key, ann.get(key));
                        }
                    }
                    row.put("hasRead", contains(mine, ann.getString("ttMsgId")));
                    int readers = 0;
                    for (String user : read.keySet()) {
                        if (contains(read.getJSONArray(user), ann.getString("ttMsgId"))) {
                            readers++;
                        }
                    }
                    row.put("readerCount", readers);
                    data.add(row);
                }
                return CrmApi.ok(pageAnswer(data));
            }
        });
        api.sessionCommand("getMsgNotice", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject messages = CrmSearch.peek(call.crm, "messages");
                JSONArray mine = CrmSearch.peek(messages, "read").getJSONArray(CrmSearch.loginId(call));
                List<JSONObject> found = notices(call);
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.getLongValue("sendTime"), a.getLongValue("sendTime"));
                    }
                });
                JSONArray data = new JSONArray();
                for (JSONObject notice : page(found, call)) {
                    JSONObject row = new JSONObject();
                    for (String key : new String[]{"ttMsgId", "title", "actionName", "sendTime"}) {
                        if (notice.containsKey(key)) {
                            row.put(key, notice.get(key));
                        }
                    }
                    row.put("hasRead", contains(mine, notice.getString("ttMsgId")));
                    data.add(row);
                }
                return CrmApi.ok(pageAnswer(data));
            }
        });
        api.sessionCommand("markNotice", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String ids = call.request.getString("notifyIds");
                if (CrmSearch.isBlank(ids)) {
                    return CrmApi.result(BAD_INPUT, "没有通知id", null);
                }
                List<String> wanted = new ArrayList<String>();
                for (String id : ids.split(",")) {
                    wanted.add(id.trim());
                }
                int marked = 0;
                for (JSONObject notice : notices(call)) {
                    if (wanted.contains(notice.getString("ttMsgId"))) {
                        markRead(call, notice.getString("ttMsgId"));
                        marked++;
                    }
                }
                return marked == 0 ? CrmApi.result(NOT_FOUND, "没有这条通知", null) : CrmApi.ok(null);
            }
        });
        api.sessionCommand("clearNotice", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                for (JSONObject notice : notices(call)) {
                    markRead(call, notice.getString("ttMsgId"));
                }
                return CrmApi.ok(null);
            }
        });
    }

    /** The caller's notices. */
    private static List<JSONObject> notices(CrmApi.CrmCall call) {
        String me = CrmSearch.loginId(call);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : list(CrmSearch.peek(call.crm, "messages"), "notices")) {
            JSONObject notice = (JSONObject) o;
            if (me.equals(notice.getString("crmLoginId"))) {
                found.add(notice);
            }
        }
        return found;
    }

    private static void markRead(CrmApi.CrmCall call, String ttMsgId) {
        JSONObject read = CrmApi.child(CrmApi.child(call.crm, "messages"), "read");
        String me = CrmSearch.loginId(call);
        JSONArray mine = read.getJSONArray(me);
        if (mine == null) {
            mine = new JSONArray();
            read.put(me, mine);
        }
        if (!contains(mine, ttMsgId)) {
            mine.add(ttMsgId);
        }
    }

    /** The page that the request's pageStart (from 1) asks for. */
    private static List<JSONObject> page(List<JSONObject> all, CrmApi.CrmCall call) {
        int page = Math.max(1, CrmSearch.intOf(call.request.getString("pageStart"), 1));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static JSONObject pageAnswer(JSONArray data) {
        JSONObject obj = new JSONObject();
        obj.put("data", data);
        obj.put("pageSize", PAGE_SIZE);
        return obj;
    }

    private static boolean contains(JSONArray ids, String id) {
        if (ids == null || id == null) {
            return false;
        }
        for (Object o : ids) {
            if (id.equals(String.valueOf(o))) {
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
