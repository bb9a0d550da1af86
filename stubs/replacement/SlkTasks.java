// The replacement server's part of the gateway that the inspection tasks (SLK) call, see
// com.alibaba.android.riskmanager.slk.sdk.api.ApiSlk_ApiWorker and ApiCityData_ApiWorker: the task lists, a
// task's detail, booking, refusing with a reason, forwarding (by mail or phone, to a colleague or to a
// region, a customer access task to the customer), the task's template with its drafts, and submitting it.
// It answers from the "slk" object of the data file and keeps there what it is sent:
//   staff          [{"empId", "loginId", "bucToken", "userName", "phone", "email", "partnerId", "partnerAliId",
//                  "partnerName", "areas": [area codes the colleague takes tasks of]}]; a call is made by the
//                  staff member whose loginId is the CRM "loginId" (with its "bucToken", or the token of a CRM
//                  session of that user, as the CRM app hands its own) or that of the member whose access_token it
//                  carries (see OceanApi.memberLoginId); anyone else gets HTTP 401
//   subStatuses    [{"subStatus", "subStatusName", "children": [..]}]: the list tabs, in order, and the names
//                  of the statuses; "all" matches every task, "todo" WAIT_BOOKING/WAIT_HANDLE/RETURN, "done"
//                  the others, a node its own status and its children's
//   tasks          [{the task detail's fields ("id", "taskNumber", "taskName", "taskTypeCode", "srcBizCode",
//                  "subStatus", "handlerId", "gmtHandled" (ms), "bookingTerm" and "taskTerm" (hours),
//                  "canBooking", "canForward", "contacts", "detailBlocks", "taskFlow", ...), "customerName",
//                  "orderNumber", "title", "strongRelation" (may not be forwarded), "template"}]; a task waiting
//                  past its term becomes EXPIRED; a forward keeps the task as FORWARDED and gives the
//                  colleague a copy "<id>-F<n>" waiting for booking; a submit without a task makes a
//                  self-made one "S<n>"
//   templates      {"<task id>" or "<task type>": template}: a task's template (its own "template" first)
//   refuseReasons  {"<task type>" or "*": [{"reasonCode", "reasonDesc", "action" ("remark": needs a remark), "tip"}]};
//                  a refusal names one reason code or several joined by ';'
//   areas          {"version", "addressCodeLst": {"<code>": ["<name>", "<parent code>"]}}: the region picker
//   drafts {task id: {sub task id: sub-template}}, submissions {task id: template}, forwards [..],
//   selfDrafts {"S<n>": {"taskType", "srcCode", "creatorId"}}: tasks that a staff member makes himself, from
//                  the first ask for their template (answered as a DRAFT with that id) until they are submitted,
//   accessForwards {task id: {"forwardId", "account", "name"}}, nextId: what it keeps
// Response codes: 200; 1403 the task expired, 1404 its status does not allow this (or it is not the caller's),
// 1405 no such task, 1413 it is finished, 1414 it may not be forwarded, 250 a submitted picture or video
// was not uploaded yet, 400 a refused value (errorMsg USER_NOT_FOUND, SAME_USER, AREA_NO_PARTNER, ...).
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

final class SlkTasks extends OceanApi {

    private static final String SHERLOCK = "/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.";
    private static final String SLK = "/openapi/param2/11/ali.intl.mobile/";

    static final String[] PATHS = {
            SHERLOCK + "slkListTask/", SHERLOCK + "GetPartnerUserInfo/", SHERLOCK + "ListPartnerUsers/",
            SHERLOCK + "ForwardGoodsTask/", SHERLOCK + "newAccessTaskForward/",
            SHERLOCK + "newAccessTaskForwardConfirm/",
            SLK + "slkGetTaskDetail/", SLK + "slkBookingTask/", SLK + "slkGetRefuseReason/", SLK + "slkRefuseTask/",
            SLK + "slkForwardTask/", SLK + "slkGetTemplate/", SLK + "slkSaveTaskDraft/", SLK + "slkCommitTask/",
            "/openapi/param2/1/ali.intl.mobile/alibaba.monetouch.getAddressMsg/"};

    static final Set<String> TODO = new HashSet<String>(Arrays.asList("WAIT_BOOKING", "WAIT_HANDLE", "RETURN"));

    @Override
    protected ReplacementServer.Reply answer(Call call, Store store) throws Exception {
        String api = call.api.substring(call.api.lastIndexOf('.') + 1);
        JSONObject slk = object(store.data(), "slk");
        JSONObject caller = caller(store.data(), slk, call);
        if (caller == null) {
            return error(401, 401, "The access token is not valid or has expired");
        }
        if ("getAddressMsg".equals(api)) {
            return ok(slk.getJSONObject("areas"));
        } else if ("slkListTask".equals(api)) {
            return ok(list(slk, caller, call));
        } else if ("GetPartnerUserInfo".equals(api)) {
            JSONObject colleague = find(array(slk, "staff"), "empId", call.get("employeeId"));
            return colleague == null ? error(200, 400, "USER_NOT_FOUND")
                    : colleague == caller ? error(200, 400, "SAME_USER") : ok(partnerInfo(colleague));
        } else if ("ListPartnerUsers".equals(api)) {
            JSONArray colleagues = new JSONArray();
            for (Object o : array(slk, "staff")) {
                JSONObject staff = (JSONObject) o;
                if (staff != caller && caller.getString("partnerId") != null
                        && caller.getString("partnerId").equals(staff.getString("partnerId"))) {
                    colleagues.add(partnerInfo(staff));
                }
            }
            return ok(colleagues);
        }
        if ("slkCommitTask".equals(api) && find(array(slk, "tasks"), "id", call.get("taskId")) == null
                && !empty(call.get("taskName"))) {
            return selfMade(slk, caller, call);
        }
        if ("slkGetTemplate".equals(api) && "1".equals(call.get("isSelfCreate"))
                && find(array(slk, "tasks"), "id", call.get("taskId")) == null) {
            return selfMadeTemplate(slk, caller, call);
        }
        JSONObject selfDraft = object(slk, "selfDrafts").getJSONObject(call.get("taskId"));
        if ("slkSaveTaskDraft".equals(api) && selfDraft != null
                && caller.getString("empId").equals(selfDraft.getString("creatorId"))) {
            JSONObject sub = parse(call.get("templateStr"));
            if (sub == null) {
                return error(200, 400, "templateStr is not a template");
            }
            String subTaskId = empty(call.get("subTaskId")) ? sub.getString("subTaskId") : call.get("subTaskId");
            object(object(slk, "drafts"), call.get("taskId")).put(subTaskId, sub);
            return ok("true");
        }
        JSONObject task = find(array(slk, "tasks"), "id", call.get("taskId"));
        if (task == null) {
            return error(200, 1405, "TASK_NOT_FOUND");
        }
        if (!caller.getString("empId").equals(task.getString("handlerId"))) {
            return error(200, 1404, "TASK_NOT_YOURS");
        }
        expire(slk, task);
        String status = task.getString("subStatus");
        if ("slkGetTaskDetail".equals(api)) {
            return ok(task);
        } else if ("slkGetRefuseReason".equals(api)) {
            return ok(reasons(slk, task));
        } else if ("newAccessTaskForward".equals(api)) {
            return accessForward(store.data(), slk, task);
        } else if ("newAccessTaskForwardConfirm".equals(api)) {
            return accessForwardConfirm(store.data(), slk, task, call);
        } else if ("slkGetTemplate".equals(api)) {
            return template(slk, task);
        }
        if ("EXPIRED".equals(status)) {
            return error(200, 1403, "TASK_EXPIRED");
        }
        if ("slkBookingTask".equals(api)) {
            return book(slk, task, call);
        } else if ("slkRefuseTask".equals(api)) {
            return refuse(slk, task, call);
        } else if ("slkSaveTaskDraft".equals(api)) {
            if (!"WAIT_HANDLE".equals(status) && !"RETURN".equals(status)) {
                return error(200, 1404, "TASK_STATUS_CHANGED");
            }
            JSONObject sub = parse(call.get("templateStr"));
            if (sub == null) {
                return error(200, 400, "templateStr is not a template");
            }
            String subTaskId = empty(call.get("subTaskId")) ? sub.getString("subTaskId") : call.get("subTaskId");
            object(object(slk, "drafts"), task.getString("id")).put(subTaskId, sub);
            return ok("true");
        } else if ("slkCommitTask".equals(api)) {
            return commit(slk, task, call);
        }
        // the forwards
        if ("HANDLED".equals(status)) {
            return error(200, 1413, "TASK_FINISHED");
        }
        if (task.getBooleanValue("strongRelation")) {
            return error(200, 1414, "TASK_STRONG_RELATION");
        }
        if (!TODO.contains(status) || !task.getBooleanValue("canForward")) {
            return error(200, 1404, "TASK_STATUS_CHANGED");
        }
        if ("slkForwardTask".equals(api)) {
            String email = call.get("email");
            String telephone = call.get("telephone");
            if (empty(email) && empty(telephone)) {
                return error(200, 400, "NO_FORWARD_TARGET");
            }
            JSONObject colleague = null;
            for (Object o : array(slk, "staff")) {
                JSONObject staff = (JSONObject) o;
                if ((!empty(email) && email.equals(staff.getString("email")))
                        || (!empty(telephone) && telephone.equals(staff.getString("phone")))) {
                    colleague = staff;
                }
            }
            forward(slk, task, caller, colleague, empty(email) ? telephone : email, "");
            return ok("true");
        }
        // ForwardGoodsTask
        JSONObject colleague;
        if ("byArea".equals(call.get("forwardType"))) {
            colleague = areaColleague(slk, caller, call.get("districtId"), call.get("cityId"), call.get("provinceId"));
            if (colleague == null) {
                return error(200, 400, "AREA_NO_PARTNER");
            }
        } else {
            colleague = find(array(slk, "staff"), "empId", call.get("forwardEmployeeId"));
            if (colleague == null) {
                return error(200, 400, "USER_NOT_FOUND");
            }
            if (colleague == caller) {
                return error(200, 400, "SAME_USER");
            }
        }
        forward(slk, task, caller, colleague, colleague.getString("userName"), call.get("forwardMemo"));
        return ok(partnerInfo(colleague));
    }

    static JSONObject caller(JSONObject data, JSONObject slk, Call call) {
        JSONArray staff = array(slk, "staff");
        String loginId = call.get("loginId");
        if (!empty(loginId)) {
            JSONObject member = find(staff, "loginId", loginId);
            String token = call.get("bucToken");
            return member != null && (token.equals(member.getString("bucToken")) || crmSessionOf(data, token, loginId)) ? member : null;
        }
        return find(staff, "loginId", memberLoginId(data, call.get("access_token")));
    }

    /** True when the token is that of a live CRM session whose user has that crmLoginId. */
    private static boolean crmSessionOf(JSONObject data, String token, String loginId) {
        JSONObject crm = data.getJSONObject("crm");
        JSONObject session = crm == null || crm.getJSONObject("sessions") == null ? null : crm.getJSONObject("sessions").getJSONObject(token);
        if (session == null || session.getBooleanValue("revoked") || session.getLongValue("expiresAt") < System.currentTimeMillis()) {
            return false;
        }
        JSONObject user = CrmApi.user(crm, session.getString("accountType"), session.getString("account"));
        return user != null && loginId.equals(user.getString("crmLoginId"));
    }

    private static JSONObject partnerInfo(JSONObject staff) {
        JSONObject info = new JSONObject();
        info.put("partnerId", staff.getString("partnerId"));
        info.put("partnerAliId", staff.getString("partnerAliId"));
        info.put("partnerName", staff.getString("partnerName"));
        info.put("partnerUserName", staff.getString("userName"));
        info.put("partnerPhone", staff.getString("phone"));
        info.put("empId", staff.getString("empId"));
        return info;
    }

    // ---- lists

    private static JSONObject list(JSONObject slk, JSONObject caller, Call call) {
        String filter = call.params.containsKey("subStatus") ? call.get("subStatus") : call.get("taskStatus");
        int pageSize = number(call.get("pageSize"), 20);
        int start = call.params.containsKey("page")
                ? (Math.max(number(call.get("page"), 1), 1) - 1) * pageSize : Math.max(number(call.get("startRow"), 0), 0);
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (Object o : array(slk, "tasks")) {
            JSONObject task = (JSONObject) o;
            if (caller.getString("empId").equals(task.getString("handlerId"))
                    && (empty(call.get("srcCode")) || call.get("srcCode").equals(task.getString("srcBizCode")))
                    && (empty(call.get("taskType")) || call.get("taskType").equals(task.getString("taskTypeCode")))) {
                expire(slk, task);
                mine.add(task);
            }
        }
        Collections.sort(mine, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("gmtModified"), a.getLongValue("gmtModified"));
            }
        });
        JSONObject node = node(array(slk, "subStatuses"), filter);
        List<JSONObject> matching = new ArrayList<JSONObject>();
        for (JSONObject task : mine) {
            if (node != null ? matches(task, node) : matches(task, filter)) {
                matching.add(task);
            }
        }
        JSONArray results = new JSONArray();
        for (int i = start; i < matching.size() && i < start + pageSize; i++) {
            results.add(listItem(slk, matching.get(i)));
        }
        JSONObject envelope = new JSONObject();
        envelope.put("currentPage", start / pageSize + 1);
        envelope.put("pageSize", pageSize);
        envelope.put("totalNumber", matching.size());
        envelope.put("resultList", results);
        envelope.put("subStatusList", counted(array(slk, "subStatuses"), mine));
        return envelope;
    }

    private static JSONObject listItem(JSONObject slk, JSONObject task) {
        JSONObject item = new JSONObject();
        item.put("taskId", task.getString("id"));
        item.put("taskNumber", task.getString("taskNumber"));
        item.put("taskType", task.getString("taskTypeCode"));
        item.put("customerName", task.getString("customerName"));
        item.put("orderNumber", task.getString("orderNumber"));
        item.put("title", task.getString("title") != null ? task.getString("title") : task.getString("taskName"));
        item.put("status", task.getString("subStatus"));
        item.put("statusName", task.getString("subStatusName") != null ? task.getString("subStatusName")
                : statusName(slk, task.getString("subStatus")));
        long deadline = deadline(task);
        item.put("statusTimestamp", deadline > 0 ? deadline : task.getLongValue("gmtModified"));
        item.put("completeTimestamp", task.getLongValue("taskFinishTime"));
        item.put("latestAssignTime", task.getLongValue("gmtHandled"));
        return item;
    }

    private static JSONArray counted(JSONArray nodes, List<JSONObject> tasks) {
        JSONArray result = new JSONArray();
        for (Object o : nodes) {
            JSONObject node = copy((JSONObject) o);
            int count = 0;
            for (JSONObject task : tasks) {
                if (matches(task, (JSONObject) o)) {
                    count++;
                }
            }
            node.put("count", count);
            if (node.getJSONArray("children") != null) {
                node.put("children", counted(((JSONObject) o).getJSONArray("children"), tasks));
            }
            result.add(node);
        }
        return result;
    }

    private static JSONObject node(JSONArray nodes, String code) {
        if (nodes == null || code == null) {
            return null;
        }
        for (Object o : nodes) {
            JSONObject node = (JSONObject) o;
            if (code.equals(node.getString("subStatus"))) {
                return node;
            }
            JSONObject child = node(node.getJSONArray("children"), code);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static boolean matches(JSONObject task, JSONObject node) {
        if (matches(task, node.getString("subStatus"))) {
            return true;
        }
        JSONArray children = node.getJSONArray("children");
        if (children != null) {
            for (Object child : children) {
                if (matches(task, (JSONObject) child)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(JSONObject task, String code) {
        String status = task.getString("subStatus");
        if ("all".equals(code)) {
            return true;
        } else if ("todo".equals(code)) {
            return TODO.contains(status);
        } else if ("done".equals(code)) {
            return !TODO.contains(status);
        }
        return code != null && code.equals(status);
    }

    // ---- a task's states

    /** When a waiting task's term ends (ms), or 0 for a task that waits for nothing or has no term. */
    private static long deadline(JSONObject task) {
        String status = task.getString("subStatus");
        long hours = "WAIT_BOOKING".equals(status) ? task.getLongValue("bookingTerm")
                : TODO.contains(status) ? task.getLongValue("taskTerm") : 0;
        return hours > 0 ? task.getLongValue("gmtHandled") + hours * 3600L * 1000L : 0;
    }

    private static void expire(JSONObject slk, JSONObject task) {
        long deadline = deadline(task);
        if (deadline > 0 && deadline < System.currentTimeMillis()) {
            change(slk, task, "EXPIRED", "");
            task.put("taskFinishTime", deadline);
        }
    }

    /** The status's name in the list tabs, else the status itself. */
    private static String statusName(JSONObject slk, String status) {
        JSONObject node = node(array(slk, "subStatuses"), status);
        return node != null && node.getString("subStatusName") != null ? node.getString("subStatusName") : status;
    }

    /** Starts a task made elsewhere (a prepared customer access task): it waits for handling. */
    static void start(JSONObject slk, JSONObject task) {
        change(slk, task, "WAIT_HANDLE", "");
    }

    /** Moves the task to the status and records it in the task's flow. */
    private static void change(JSONObject slk, JSONObject task, String status, String desc) {
        String name = statusName(slk, status);
        task.put("status", status);
        task.put("statusName", name);
        task.put("subStatus", status);
        task.put("subStatusName", name);
        if (!TODO.contains(status)) {
            task.put("canBooking", false);
            task.put("canForward", false);
        }
        flow(task, status, empty(desc) ? name : name + " " + desc);
    }

    private static void flow(JSONObject task, String action, String desc) {
        long now = System.currentTimeMillis();
        JSONArray flows = array(task, "taskFlow");
        JSONObject entry = new JSONObject();
        entry.put("flowTime", now);
        entry.put("changeAction", action);
        entry.put("order", flows.size() + 1);
        entry.put("flowDesc", desc);
        flows.add(0, entry);
        task.put("gmtModified", now);
    }

    private static ReplacementServer.Reply book(JSONObject slk, JSONObject task, Call call) {
        String status = task.getString("subStatus");
        if (!"WAIT_BOOKING".equals(status) && !("WAIT_HANDLE".equals(status) && task.getBooleanValue("canBooking"))) {
            return error(200, 1404, "TASK_STATUS_CHANGED");
        }
        long time = longNumber(call.get("bookingTime"));
        if (time <= System.currentTimeMillis()) {
            return error(200, 400, "BOOKING_TIME_PASSED");
        }
        task.put("taskBookingTime", time);
        task.put("isBooking", true);
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
        if ("WAIT_BOOKING".equals(status)) {
            change(slk, task, "WAIT_HANDLE", when);
        } else {
            flow(task, "BOOKING", when);
        }
        return ok("true");
    }

    private static JSONArray reasons(JSONObject slk, JSONObject task) {
        JSONObject all = object(slk, "refuseReasons");
        JSONArray reasons = all.getJSONArray(task.getString("taskTypeCode"));
        if (reasons == null) {
            reasons = all.getJSONArray("*");
        }
        return reasons != null ? reasons : new JSONArray();
    }

    private static ReplacementServer.Reply refuse(JSONObject slk, JSONObject task, Call call) {
        String status = task.getString("subStatus");
        if (!"WAIT_BOOKING".equals(status) && !"WAIT_HANDLE".equals(status)) {
            return error(200, 1404, "TASK_STATUS_CHANGED");
        }
        // one reason, or several joined by ';' (the factory screen's choice)
        StringBuilder descs = new StringBuilder();
        for (String code : call.get("reasonCode").split(";", -1)) {
            JSONObject reason = find(reasons(slk, task), "reasonCode", code);
            if (reason == null) {
                return error(200, 400, "no refuse reason " + code);
            }
            if ("remark".equals(reason.getString("action")) && empty(call.get("remark").trim())) {
                return error(200, 400, "this reason needs a remark");
            }
            descs.append(descs.length() > 0 ? ";" : "").append(reason.getString("reasonDesc"));
        }
        change(slk, task, "REFUSED", descs + (empty(call.get("remark")) ? "" : " " + call.get("remark")));
        task.put("taskFinishTime", System.currentTimeMillis());
        return ok("true");
    }

    // ---- forwards

    private static JSONObject areaColleague(JSONObject slk, JSONObject caller, String... areas) {
        for (String area : areas) {
            if (empty(area)) {
                continue;
            }
            for (Object o : array(slk, "staff")) {
                JSONObject staff = (JSONObject) o;
                if (staff != caller && staff.getJSONArray("areas") != null && staff.getJSONArray("areas").contains(area)) {
                    return staff;
                }
            }
        }
        return null;
    }

    /** Keeps the task with the caller as FORWARDED and gives the colleague (if one) a copy to book. */
    private static void forward(JSONObject slk, JSONObject task, JSONObject caller, JSONObject colleague,
                                String to, String memo) {
        long now = System.currentTimeMillis();
        JSONObject copy = copy(task);
        change(slk, task, "FORWARDED", to);
        task.put("taskForwardTime", now);
        task.put("hasForward", true);
        task.put("forwardRemark", memo);
        JSONObject record = new JSONObject();
        record.put("taskId", task.getString("id"));
        record.put("from", caller.getString("empId"));
        record.put("to", to);
        record.put("memo", memo);
        record.put("time", now);
        if (colleague != null) {
            copy.put("id", task.getString("id") + "-F" + (array(slk, "forwards").size() + 1));
            copy.put("handlerId", colleague.getString("empId"));
            copy.put("handlerName", colleague.getString("userName"));
            copy.put("gmtHandled", now);
            copy.put("isBooking", false);
            copy.put("taskBookingTime", 0);
            copy.put("canBooking", true);
            copy.put("canForward", true);
            copy.put("hasBtwPartForward", true);
            copy.put("forwardRemark", memo);
            change(slk, copy, "WAIT_BOOKING", caller.getString("userName"));
            array(slk, "tasks").add(copy);
            record.put("newTaskId", copy.getString("id"));
        }
        array(slk, "forwards").add(record);
    }

    private static ReplacementServer.Reply accessForward(JSONObject data, JSONObject slk, JSONObject task) {
        JSONObject result = new JSONObject();
        JSONObject customer = find(array(object(data, "access"), "customers"), "globalId", task.getString("customerGlobalId"));
        JSONObject memberInfo = customer == null ? null : customer.getJSONObject("memberInfo");
        if (!TODO.contains(task.getString("subStatus"))) {
            result.put("errorMsg", "任务状态已变化，不能转交");
        } else if (memberInfo == null || empty(memberInfo.getString("memberId"))) {
            result.put("errorMsg", "客户还没有关联国际站账号，不能转交");
        } else {
            result.put("account", memberInfo.getString("memberId"));
            result.put("name", customer.getString("kpName") != null ? customer.getString("kpName") : customer.getString("customerName"));
            result.put("forwardId", UUID.randomUUID().toString());
            object(slk, "accessForwards").put(task.getString("id"), copy(result));
        }
        return ok(result);
    }

    private static ReplacementServer.Reply accessForwardConfirm(JSONObject data, JSONObject slk, JSONObject task, Call call) {
        JSONObject result = new JSONObject();
        JSONObject kept = object(slk, "accessForwards").getJSONObject(task.getString("id"));
        if (kept == null || !call.get("forwardId").equals(kept.getString("forwardId"))
                || !call.get("account").equals(kept.getString("account"))) {
            result.put("isSuccess", false);
            result.put("errorMsg", "转交信息已变化，请重新转交");
        } else if (!TODO.contains(task.getString("subStatus"))) {
            result.put("isSuccess", false);
            result.put("errorMsg", "任务状态已变化，不能转交");
        } else {
            object(slk, "accessForwards").remove(task.getString("id"));
            change(slk, task, "FORWARDED", kept.getString("name") + "(" + kept.getString("account") + ")");
            task.put("taskForwardTime", System.currentTimeMillis());
            task.put("hasForward", true);
            JSONObject customer = find(array(object(data, "access"), "customers"), "globalId", task.getString("customerGlobalId"));
            if (customer != null) {
                customer.put("submitType", "ONLINE");
            }
            result.put("isSuccess", true);
        }
        return ok(result);
    }

    // ---- templates

    private static ReplacementServer.Reply template(JSONObject slk, JSONObject task) {
        String id = task.getString("id");
        String status = task.getString("subStatus");
        JSONObject submitted = object(slk, "submissions").getJSONObject(id);
        if (!TODO.contains(status)) {
            if ("EXPIRED".equals(status)) {
                return error(200, 1403, "TASK_EXPIRED");
            }
            if (submitted == null) {
                return error(200, 1404, "TASK_STATUS_CHANGED");
            }
            JSONObject readOnly = copy(submitted);
            readOnly.put("readOnly", true);
            return ok(readOnly);
        }
        JSONObject base = submitted != null ? submitted : task.getJSONObject("template");
        if (base == null) {
            base = object(slk, "templates").getJSONObject(id);
        }
        if (base == null) {
            base = object(slk, "templates").getJSONObject(task.getString("taskTypeCode"));
        }
        if (base == null) {
            return error(200, 1405, "no template for task " + id);
        }
        JSONObject template = copy(base);
        template.put("taskId", id);
        template.put("readOnly", false);
        JSONObject drafts = object(slk, "drafts").getJSONObject(id);
        JSONArray subs = template.getJSONArray("subTemp");
        if (drafts != null && subs != null) {
            for (int i = 0; i < subs.size(); i++) {
                JSONObject draft = drafts.getJSONObject(subs.getJSONObject(i).getString("subTaskId"));
                if (draft != null) {
                    subs.set(i, copy(draft));
                    template.put("subStatus", "DRAFT");
                }
            }
        }
        return ok(template);
    }

    private static ReplacementServer.Reply commit(JSONObject slk, JSONObject task, Call call) {
        String status = task.getString("subStatus");
        if (!"WAIT_HANDLE".equals(status) && !"RETURN".equals(status)) {
            return error(200, 1404, "TASK_STATUS_CHANGED");
        }
        JSONObject template = parse(call.get("templateStr"));
        if (template == null) {
            return error(200, 400, "templateStr is not a template");
        }
        if (waitsForUpload(template)) {
            return error(200, 250, "a picture or video was not uploaded yet");
        }
        object(slk, "submissions").put(task.getString("id"), template);
        object(slk, "drafts").remove(task.getString("id"));
        change(slk, task, "HANDLED", "");
        task.put("taskFinishTime", System.currentTimeMillis());
        return ok("true");
    }

    private static ReplacementServer.Reply selfMade(JSONObject slk, JSONObject caller, Call call) {
        JSONObject template = parse(call.get("templateStr"));
        if (template == null) {
            return error(200, 400, "templateStr is not a template");
        }
        if (waitsForUpload(template)) {
            return error(200, 250, "a picture or video was not uploaded yet");
        }
        long now = System.currentTimeMillis();
        String id = call.get("taskId");
        if (object(slk, "selfDrafts").remove(id) == null) {
            int next = slk.getIntValue("nextId") + 1;
            slk.put("nextId", next);
            id = "S" + next;
        }
        object(slk, "drafts").remove(id);
        JSONObject task = new JSONObject();
        task.put("id", id);
        task.put("taskNumber", id);
        task.put("taskName", call.get("taskName"));
        task.put("taskTypeCode", call.get("taskType"));
        task.put("srcBizCode", call.get("srcCode"));
        task.put("isSelfCreate", true);
        task.put("creatorId", caller.getString("empId"));
        task.put("creatorName", caller.getString("userName"));
        task.put("handlerId", caller.getString("empId"));
        task.put("handlerName", caller.getString("userName"));
        task.put("gmtCreate", now);
        task.put("gmtHandled", now);
        change(slk, task, "HANDLED", "");
        task.put("taskFinishTime", now);
        array(slk, "tasks").add(task);
        object(slk, "submissions").put(task.getString("id"), template);
        return ok("true");
    }

    /**
     * The template of a task that the caller makes himself: a draft with its own id (made at the first ask,
     * "S<n>", kept in selfDrafts until it is submitted), with the sub-templates saved for it so far.
     */
    private static ReplacementServer.Reply selfMadeTemplate(JSONObject slk, JSONObject caller, Call call) {
        String id = call.get("taskId");
        JSONObject selfDraft = object(slk, "selfDrafts").getJSONObject(id);
        if (selfDraft == null) {
            int next = slk.getIntValue("nextId") + 1;
            slk.put("nextId", next);
            id = "S" + next;
            selfDraft = new JSONObject();
            selfDraft.put("taskType", call.get("taskType"));
            selfDraft.put("srcCode", call.get("srcCode"));
            selfDraft.put("creatorId", caller.getString("empId"));
            object(slk, "selfDrafts").put(id, selfDraft);
        }
        JSONObject base = object(slk, "templates").getJSONObject(selfDraft.getString("taskType"));
        if (base == null) {
            return error(200, 1405, "no template for " + selfDraft.getString("taskType"));
        }
        JSONObject template = copy(base);
        template.put("taskId", id);
        template.put("subStatus", "DRAFT");
        template.put("readOnly", false);
        JSONObject drafts = object(slk, "drafts").getJSONObject(id);
        JSONArray subs = template.getJSONArray("subTemp");
        if (drafts != null && subs != null) {
            for (int i = 0; i < subs.size(); i++) {
                JSONObject draft = drafts.getJSONObject(subs.getJSONObject(i).getString("subTaskId"));
                if (draft != null) {
                    subs.set(i, copy(draft));
                }
            }
        }
        return ok(template);
    }

    /** Whether a picture or video item holds a local file but no uploaded address. */
    private static boolean waitsForUpload(Object node) {
        if (node instanceof JSONObject) {
            JSONObject item = (JSONObject) node;
            if (!empty(item.getString("filePath")) && empty(item.getString("mediaUrl"))) {
                return true;
            }
            for (Object value : item.values()) {
                if (waitsForUpload(value)) {
                    return true;
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object value : (JSONArray) node) {
                if (waitsForUpload(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject parse(String text) {
        try {
            Object value = JSON.parse(text);
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static long longNumber(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
