// The replacement server's part of the gateway that the older one-touch inspection flows call (see
// android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.api.ApiTasks_ApiWorker), on the gateway's base
// (see OceanApi), registered by the prefixes in PATHS. A call is made by the staff member of the "slk" object
// whose loginId is the CRM "loginId" with its "bucToken" (or the token of that user's CRM session), or that of
// the member of its access_token, as for SlkTasks; anyone else gets HTTP 401. The clock answers any call.
//   getServerTimeStamp        the server's clock (ms), as text
//   checkOneTouchNewTaskAuth  {"hasAuth"}: the staff member's "canCreateTask"
// The factory visits (drawer checks) answer from the "drawerChecks" object of the data file and keep there
// what they are sent:
//   tasks        [{the detail's fields ("taskId", "taskName", "ownerId" (the staff member's empId), "mobileStateCode",
//                "mobileSubStateCode" (WAIT_FOR_APPOINTMENT, WAIT_FOR_SERVE, WAIT_FOR_COMPLEMENT: to do; DONE,
//                FAILED, FORWARDED, EXPIRED: done), "stateBeginDate", "stateTimestamp", "statusFlow", ...) and the
//                form's ("factoryBaseInfo", "productionOperationInfo", "logisticSituation", "financeSituationInfo",
//                "mediaInfo", "equipmentInfo", "infosVersion", "mediasVersion")}]
//   stateNames   {"<mobileSubStateCode>": its name}
//   undoReasons  [{"reasonCode", "reasonDescription", "operationType"}]
//   nextId: what it keeps
//   listDrawerCheckTask       taskStatus "todo" or "done", page (from 1), pageSize: the caller's tasks
//   getDrawerCheckDetail      a task; onlyBaseInfo leaves the form out
//   submitDrawerCheckAppointment  books appointmentTime (yyyy-MM-dd): the task waits for the visit
//   listDrawerCheckUndoReason / unableHandleDrawerCheck  the reasons; the task FAILED with its undoReason (the
//                             reason's description or the inspector's remark, not blank)
//   forwardedDrawerCheckTask  the task FORWARDED; the colleague (targetUserId, an empId) gets a copy
//                             "<id>-F<n>" waiting for an appointment
//   updateDrawerCheckInfo / submitDrawerCheckInfo  the form (taskInfo) kept, its versions counted; a submit
//                             with a picture or video not uploaded yet is refused (250), else the task is DONE
// A task's changes name the state the app saw ("mobileStateCode"/"mobileSubStateCode" or "stateBeginDate"):
// 1404 when the task moved on since; 1403 an expired task; 1405 no such task of the caller's.
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class OneTouchTasks extends OceanApi {

    private static final String MOBILE = "/openapi/param2/10/ali.intl.mobile/";

    static final String[] PATHS = {MOBILE + "getServerTimeStamp/", MOBILE + "checkOneTouchNewTaskAuth/",
            MOBILE + "listDrawerCheckTask/", MOBILE + "getDrawerCheckDetail/", MOBILE + "submitDrawerCheckAppointment/",
            MOBILE + "listDrawerCheckUndoReason/", MOBILE + "unableHandleDrawerCheck/", MOBILE + "forwardedDrawerCheckTask/",
            MOBILE + "updateDrawerCheckInfo/", MOBILE + "submitDrawerCheckInfo/"};

    static final Set<String> TODO = new HashSet<String>(Arrays.asList("WAIT_FOR_APPOINTMENT", "WAIT_FOR_SERVE",
            "WAIT_FOR_COMPLEMENT"));

    private static final String[] FORM = {"factoryBaseInfo", "productionOperationInfo", "logisticSituation",
            "financeSituationInfo", "mediaInfo", "equipmentInfo"};

    @Override
    protected ReplacementServer.Reply answer(Call call, Store store) throws Exception {
        JSONObject slk = object(store.data(), "slk");
        if ("getServerTimeStamp".equals(call.api)) {
            return ok(String.valueOf(System.currentTimeMillis()));
        }
        JSONObject caller = SlkTasks.caller(store.data(), slk, call);
        if (caller == null) {
            return error(401, 401, "The access token is not valid or has expired");
        }
        if ("checkOneTouchNewTaskAuth".equals(call.api)) {
            JSONObject auth = new JSONObject();
            auth.put("hasAuth", caller.getBooleanValue("canCreateTask"));
            return ok(auth);
        }
        JSONObject checks = object(store.data(), "drawerChecks");
        if ("listDrawerCheckUndoReason".equals(call.api)) {
            return ok(array(checks, "undoReasons"));
        } else if ("listDrawerCheckTask".equals(call.api)) {
            boolean todo = "todo".equals(call.get("taskStatus"));
            int page = Math.max(1, Integer.parseInt(call.get("page")));
            int size = Integer.parseInt(call.get("pageSize"));
            JSONArray mine = new JSONArray();
            for (Object o : array(checks, "tasks")) {
                JSONObject task = (JSONObject) o;
                if (caller.getString("empId").equals(task.getString("ownerId"))
                        && todo == TODO.contains(task.getString("mobileSubStateCode"))) {
                    JSONObject item = copy(task);
                    for (String part : FORM) {
                        item.remove(part);
                    }
                    mine.add(item);
                }
            }
            JSONObject envelope = new JSONObject();
            envelope.put("currentPage", page);
            envelope.put("pageSize", size);
            envelope.put("totalNumber", mine.size());
            envelope.put("resultList", new JSONArray(mine.subList(Math.min(mine.size(), (page - 1) * size),
                    Math.min(mine.size(), page * size))));
            return ok(envelope);
        }
        JSONObject task = find(array(checks, "tasks"), "taskId", call.get("oneTouchTaskId"));
        if (task == null || !caller.getString("empId").equals(task.getString("ownerId"))) {
            return error(200, 1405, "TASK_NOT_FOUND");
        }
        if ("getDrawerCheckDetail".equals(call.api)) {
            JSONObject detail = copy(task);
            if ("true".equals(call.get("onlyBaseInfo"))) {
                for (String part : FORM) {
                    detail.remove(part);
                }
            }
            return ok(detail);
        }
        String state = task.getString("mobileSubStateCode");
        if ("EXPIRED".equals(state)) {
            return error(200, 1403, "TASK_EXPIRED");
        }
        boolean moved = !TODO.contains(state)
                || (!empty(call.get("stateBeginDate")) && task.getLongValue("stateBeginDate") != Long.parseLong(call.get("stateBeginDate")))
                || (!empty(call.get("mobileSubStateCode")) && !state.equals(call.get("mobileSubStateCode")));
        if (moved) {
            return error(200, 1404, "TASK_STATUS_CHANGED");
        }
        long now = System.currentTimeMillis();
        if ("submitDrawerCheckAppointment".equals(call.api)) {
            if ("WAIT_FOR_COMPLEMENT".equals(state)) {
                return error(200, 1404, "TASK_STATUS_CHANGED");
            }
            task.put("appointmentTime", call.get("appointmentTime"));
            move(checks, task, "WAIT_FOR_SERVE", "Visit booked for " + call.get("appointmentTime"), now);
        } else if ("unableHandleDrawerCheck".equals(call.api)) {
            if (empty(call.get("undoReason").trim())) {
                return error(200, 400, "REASON_EMPTY");
            }
            task.put("undoReason", call.get("undoReason"));
            move(checks, task, "FAILED", "Unable to visit: " + call.get("undoReason"), now);
        } else if ("forwardedDrawerCheckTask".equals(call.api)) {
            JSONObject colleague = find(array(slk, "staff"), "empId", call.get("targetUserId"));
            if (colleague == null || colleague == caller) {
                return error(200, 400, colleague == null ? "USER_NOT_FOUND" : "SAME_USER");
            }
            int next = checks.getIntValue("nextId") + 1;
            checks.put("nextId", next);
            JSONObject forwarded = copy(task);
            forwarded.put("taskId", task.getString("taskId") + "-F" + next);
            forwarded.put("ownerId", colleague.getString("empId"));
            forwarded.put("ownerName", colleague.getString("userName"));
            forwarded.remove("appointmentTime");
            move(checks, forwarded, "WAIT_FOR_APPOINTMENT", "Forwarded by " + caller.getString("userName"), now);
            array(checks, "tasks").add(forwarded);
            move(checks, task, "FORWARDED", "Forwarded to " + colleague.getString("userName"), now);
        } else {
            // updateDrawerCheckInfo, submitDrawerCheckInfo
            JSONObject info = JSON.parseObject(call.get("taskInfo"));
            boolean submit = "submitDrawerCheckInfo".equals(call.api);
            if (submit && !uploaded(info.getJSONObject("mediaInfo"))) {
                return error(200, 250, "MEDIA_NOT_UPLOADED");
            }
            for (String part : FORM) {
                if (info.containsKey(part)) {
                    task.put(part, info.get(part));
                }
            }
            for (String key : new String[]{"actualAddress", "comment", "drawerContacts", "drawerContactsPhone",
                    "drawerContactsPosition", "infosFinished", "mediasFinished"}) {
                if (info.containsKey(key)) {
                    task.put(key, info.get(key));
                }
            }
            task.put("infosVersion", task.getIntValue("infosVersion") + 1);
            task.put("mediasVersion", task.getIntValue("mediasVersion") + 1);
            if (submit) {
                move(checks, task, "DONE", "Visit report submitted", now);
            }
        }
        return ok("true");
    }

    /** Every media item of the form that has a local file has its link on the file server too (mediaURL or value). */
    private static boolean uploaded(Object node) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (!empty(object.getString("filePath")) && empty(object.getString("mediaURL"))
                    && empty(object.getString("value"))) {
                return false;
            }
            for (Object value : object.values()) {
                if (!uploaded(value)) {
                    return false;
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object value : (JSONArray) node) {
                if (!uploaded(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void move(JSONObject checks, JSONObject task, String state, String event, long now) {
        task.put("mobileSubStateCode", state);
        task.put("mobileSubStateName", object(checks, "stateNames").getString(state));
        task.put("mobileStateCode", TODO.contains(state) ? "todo" : "done");
        task.put("stateBeginDate", now);
        task.put("stateTimestamp", now);
        JSONObject flow = new JSONObject();
        flow.put("eventDesc", event);
        flow.put("eventTimeStamp", now);
        flow.put("eventCode", state);
        array(task, "statusFlow").add(flow);
    }
}
