// The replacement server's part of the gateway that customer access calls, see
// access.sdk.api.AccessApi_ApiWorker: the customer list (by status, keyword and page), notices, the risk
// check, linking the customer's international account, the customer's base info, choosing online or
// offline access, and preparing the access task, which becomes a task of the inspection tasks (SlkTasks).
// It answers from the "access" object of the data file and keeps there what it is sent:
//   srcCode, taskType, taskTerm (hours)  what a prepared access task is made with
//   newVersionFlag                       the new access flow (the app's flag)
//   notices       {"<scene>": {"title", "content"}}
//   customers     [{"globalId", "aliId", "customerName", "salesEmpId" (the staff member whose customer it is),
//                 "kpName", "kpPhoneCountryCode", "kpPhoneAreaCode", "kpPhone", "kpMobilePhoneNum", "address",
//                 "isEnabled", "isReject", "customerEnterStatusTime", "isAudit", "submitType" (NONE until
//                 chosen), "memberInfo":
//                 {"memberId", "email"}, "risk": {"riskLevel", "inCrmBlackList", "inOnetouchBlackList",
//                 "hasExchangeAccount", "visited", "riskLevelMsg": {..}}, "riskCheckInfo", "taskId"}]
// The caller is the staff member of slk.staff whose loginId is the CRM "loginId" with its "bucToken" (or the
// token of that user's CRM session), or that of the member of the access_token, as for SlkTasks (HTTP 401
// otherwise); one without "customerAccess": true gets response code 10006. The international accounts
// that a customer is linked to are the member family's accounts (member.accounts: "memberId", "email",
// "aliId", "personStatus").
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class CustomerAccess extends OceanApi {

    private static final String MONETOUCH = "/openapi/param2/1/ali.intl.mobile/alibaba.monetouch.";

    static final String[] PATHS = {
            MONETOUCH + "searchOnetouchCustomer/", MONETOUCH + "getNoticeMsg/", MONETOUCH + "checkCustomerRisk/",
            MONETOUCH + "enableCustomerMemberInfo/", MONETOUCH + "queryCustomerBaseInfo/",
            MONETOUCH + "updateCustomerAccessType/", MONETOUCH + "prepareSherlockTask/"};

    @Override
    protected ReplacementServer.Reply answer(Call call, Store store) throws Exception {
        String api = call.api.substring(call.api.lastIndexOf('.') + 1);
        JSONObject data = store.data();
        JSONObject access = object(data, "access");
        JSONObject caller = SlkTasks.caller(data, object(data, "slk"), call);
        if (caller == null) {
            return error(401, 401, "The access token is not valid or has expired");
        }
        if ("getNoticeMsg".equals(api)) {
            return ok(object(access, "notices").getJSONObject(call.get("scene")));
        }
        if (!caller.getBooleanValue("customerAccess")) {
            return error(200, 10006, "no customer access permission");
        }
        if ("searchOnetouchCustomer".equals(api)) {
            return ok(list(access, caller, call));
        }
        JSONObject customer = find(array(access, "customers"), "globalId", call.get("globalId"));
        if (customer != null && !caller.getString("empId").equals(customer.getString("salesEmpId"))) {
            customer = null;
        }
        if ("checkCustomerRisk".equals(api)) {
            return ok(risk(customer, call));
        } else if ("enableCustomerMemberInfo".equals(api)) {
            return ok(enable(data, access, customer, call));
        } else if (customer == null) {
            return error(200, 404, "no customer " + call.get("globalId"));
        } else if ("queryCustomerBaseInfo".equals(api)) {
            JSONObject info = new JSONObject();
            info.put("memberInfo", customer.getJSONObject("memberInfo"));
            info.put("newVersionFlag", access.getBooleanValue("newVersionFlag"));
            // a submitted access task waits for the audit
            JSONObject task = find(array(object(data, "slk"), "tasks"), "id", customer.getString("taskId"));
            info.put("isAudit", customer.getBooleanValue("isAudit")
                    || (task != null && "HANDLED".equals(task.getString("subStatus"))));
            info.put("submitType", customer.getString("submitType") != null ? customer.getString("submitType") : "NONE");
            info.put("riskCheckInfo", customer.getJSONObject("riskCheckInfo"));
            return ok(info);
        } else if ("updateCustomerAccessType".equals(api)) {
            JSONObject result = new JSONObject();
            String type = call.get("submitType");
            JSONObject risk = customer.getJSONObject("risk");
            boolean middle = risk != null && "MIDDLE".equals(risk.getString("riskLevel"));
            // a middle risk customer is only taken on offline
            boolean enable = customer.getJSONObject("memberInfo") != null
                    && ("OFFLINE".equals(type) || ("ONLINE".equals(type) && !middle));
            if (enable) {
                customer.put("submitType", type);
            }
            result.put("enable", enable);
            return ok(result);
        }
        // prepareSherlockTask
        return prepare(data, access, customer, caller, call);
    }

    private static JSONObject list(JSONObject access, JSONObject caller, Call call) {
        int pageSize = number(call.get("pageSize"), 20);
        int page = Math.max(number(call.get("page"), 1), 1);
        String status = call.get("enableStatus");
        String keyword = call.get("searchKeyword").trim().toLowerCase();
        JSONArray matching = new JSONArray();
        for (Object o : array(access, "customers")) {
            JSONObject customer = (JSONObject) o;
            boolean enabled = customer.getBooleanValue("isEnabled");
            if (!caller.getString("empId").equals(customer.getString("salesEmpId"))
                    || ("wait_enable".equals(status) && enabled) || ("enable_success".equals(status) && !enabled)) {
                continue;
            }
            if (!keyword.isEmpty() && !contains(customer, "customerName", keyword)
                    && !contains(customer, "globalId", keyword) && !contains(customer, "kpName", keyword)
                    && !(customer.getJSONObject("memberInfo") != null
                    && contains(customer.getJSONObject("memberInfo"), "memberId", keyword))) {
                continue;
            }
            matching.add(customer);
        }
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * pageSize; i < matching.size() && i < page * pageSize; i++) {
            JSONObject customer = matching.getJSONObject(i);
            JSONObject item = new JSONObject();
            for (String key : new String[]{"customerName", "globalId", "aliId", "kpName", "kpPhoneCountryCode",
                    "kpPhoneAreaCode", "kpPhone", "kpMobilePhoneNum", "address", "customerEnterStatusTime"}) {
                item.put(key, customer.getString(key));
            }
            item.put("memberId", customer.getJSONObject("memberInfo") == null ? null
                    : customer.getJSONObject("memberInfo").getString("memberId"));
            item.put("isEnabled", customer.getBooleanValue("isEnabled"));
            item.put("isReject", customer.getBooleanValue("isReject"));
            item.put("salesName", caller.getString("userName"));
            item.put("salesPhone", caller.getString("phone"));
            results.add(item);
        }
        JSONObject list = new JSONObject();
        list.put("newVersionFlag", access.getBooleanValue("newVersionFlag"));
        list.put("resultList", results);
        list.put("totalNumber", matching.size());
        list.put("pageSize", pageSize);
        return list;
    }

    private static JSONObject risk(JSONObject customer, Call call) {
        if (customer == null || !call.get("companyName").equals(customer.getString("customerName"))) {
            JSONObject unknown = new JSONObject();
            unknown.put("riskLevel", "CUSTOMER_NOT_EXISTS");
            unknown.put("hasExchangeAccount", true);
            return unknown;
        }
        JSONObject checked = new JSONObject();
        checked.put("riskPhone", call.get("mobilePhoneNumber"));
        checked.put("riskEmail", call.get("email"));
        customer.put("riskCheckInfo", checked);
        JSONObject risk = customer.getJSONObject("risk");
        return risk != null ? risk : new JSONObject();
    }

    private static JSONObject enable(JSONObject data, JSONObject access, JSONObject customer, Call call) {
        JSONObject result = new JSONObject();
        result.put("enable", false);
        String memberId = call.get("memberId");
        JSONObject account = find(array(object(data, "member"), "accounts"), "memberId", memberId);
        if (customer == null) {
            result.put("errorCode", "customer_not_exists");
        } else if (customer.getJSONObject("memberInfo") != null) {
            result.put("errorCode", "customer_member_already_enabled");
        } else if (account == null) {
            result.put("errorCode", "member_not_exists");
        } else if (!call.get("registerEmail").equalsIgnoreCase(String.valueOf(account.getString("email")))) {
            result.put("errorCode", "intl_account_not_found");
        } else if ("disabled".equals(account.getString("personStatus"))) {
            result.put("errorCode", "intl_account_is_disabled");
        } else if ("frozen".equals(account.getString("personStatus"))) {
            result.put("errorCode", "intl_account_is_frozen");
        } else {
            for (Object o : array(access, "customers")) {
                JSONObject info = ((JSONObject) o).getJSONObject("memberInfo");
                if (info != null && memberId.equals(info.getString("memberId"))) {
                    result.put("errorCode", "member_enabled_by_another_customer");
                    return result;
                }
            }
            JSONObject info = new JSONObject();
            info.put("memberId", memberId);
            info.put("email", account.getString("email"));
            customer.put("memberInfo", info);
            customer.put("aliId", account.getString("aliId"));
            customer.put("isEnabled", true);
            result.put("enable", true);
            result.put("aliId", account.getString("aliId"));
        }
        return result;
    }

    /** The customer's access task: the one still open, else a new one for the caller. */
    private static ReplacementServer.Reply prepare(JSONObject data, JSONObject access, JSONObject customer,
                                                   JSONObject caller, Call call) {
        if (empty(access.getString("taskType")) || empty(access.getString("srcCode"))) {
            return error(500, 500, "the data file gives no access.taskType and access.srcCode");
        }
        JSONObject slk = object(data, "slk");
        JSONObject result = new JSONObject();
        result.put("srcCode", access.getString("srcCode"));
        result.put("taskType", access.getString("taskType"));
        JSONObject open = find(array(slk, "tasks"), "id", customer.getString("taskId"));
        if (open != null && SlkTasks.TODO.contains(open.getString("subStatus"))
                && caller.getString("empId").equals(open.getString("handlerId"))) {
            result.put("taskId", open.getString("id"));
            return ok(result);
        }
        long now = System.currentTimeMillis();
        int next = slk.getIntValue("nextId") + 1;
        slk.put("nextId", next);
        JSONObject task = new JSONObject();
        task.put("id", "A" + next);
        task.put("taskNumber", "A" + next);
        task.put("taskName", customer.getString("customerName"));
        task.put("customerName", customer.getString("customerName"));
        task.put("customerGlobalId", customer.getString("globalId"));
        task.put("taskTypeCode", access.getString("taskType"));
        task.put("srcBizCode", access.getString("srcCode"));
        task.put("srcBizId", customer.getString("globalId"));
        task.put("handlerId", caller.getString("empId"));
        task.put("handlerName", caller.getString("userName"));
        task.put("creatorId", caller.getString("empId"));
        task.put("creatorName", caller.getString("userName"));
        task.put("gmtCreate", now);
        task.put("gmtHandled", now);
        task.put("taskTerm", access.getLongValue("taskTerm"));
        task.put("canForward", true);
        // what the access step knew of the customer, shown in the task's detail
        JSONArray rows = new JSONArray();
        String[][] shown = {{"riskLevel", "风险等级"}, {"score", "得分"}, {"sceneCode", "场景编码"},
                {"sceneDesc", "场景描述"}, {"memberId", "会员ID"}, {"crmOrgId", "CRM组织ID"}};
        for (String[] key : shown) {
            if (!empty(call.get(key[0]))) {
                JSONObject row = new JSONObject();
                row.put("name", key[1]);
                row.put("value", call.get(key[0]));
                rows.add(row);
            }
        }
        JSONObject item = new JSONObject();
        item.put("title", customer.getString("customerName"));
        item.put("itemEles", rows);
        JSONArray items = new JSONArray();
        items.add(item);
        JSONObject block = new JSONObject();
        block.put("title", customer.getString("customerName"));
        block.put("items", items);
        JSONArray blocks = new JSONArray();
        blocks.add(block);
        task.put("detailBlocks", blocks);
        JSONArray tasks = array(slk, "tasks");
        tasks.add(task);
        SlkTasks.start(slk, task);
        customer.put("taskId", task.getString("id"));
        result.put("taskId", task.getString("id"));
        return ok(result);
    }

    private static boolean contains(JSONObject object, String key, String keyword) {
        String value = object.getString(key);
        return value != null && value.toLowerCase().contains(keyword);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
