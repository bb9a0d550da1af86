// The replacement server's part of the gateway that the older goods inspections call (see
// android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.api.ApiTasks_ApiWorker), on the gateway's base
// (see OceanApi), registered by the prefixes in PATHS. A call is made by the staff member of the "slk" object
// (SlkTasks) whose loginId is that of the member of its access_token; anyone else gets HTTP 401.
// The goods tasks answer from the "goodsChecks" object of the data file and keep there what they are sent:
//   tasks        [{the detail's fields ("taskId", "taskNumber", "ownerId" (the staff member's empId), "majorStatus"
//                (todo, done), "minorStatus" (todo; done, failed, forwarded, canceled, expired), "statusFlow",
//                "drawerInfo", "customerInfo", "forwardValiable", ...)}]
//   templates    {"<templateType>" (feedbackSuccess, feedbackFail): the capture template {"templateId",
//                "templateName", "stepList": [{"name", "order", "elementList": [{"itemId", "itemName", "mediaType",
//                "isNecessary", "templateDesc", "demoURL"}]}]}}
//   undoReasons  [{"reasonCode", "reasonDescription", "operationType"}]
//   mixTemplates {"<a task's mixTemplate>": the monitoring forms {"templateId", "templateName", "productList" and
//                "stepList": [{"name", "description", "elementList" (as above), "checkList": [{"itemType", "title",
//                "name", "value", "remark", "placeHolder", "wordLimit", "checkItems"}]}], "goodsCheckAddInfo"}}
//   nextId: what it keeps
//   getOneTouchTaskDetailNew           the caller's task
//   getFeedbackTemplate                the template of templateType
//   listMobileOneTouchUndoReason       the reasons
//   feedbackOneTouchSuccessTaskNew     the task done with its feedback (feedbackTemplate, remark); refused (250)
//                                      while a required item of it has no uploaded file (mediaURL or value)
//   feedbackOneTouchFailTaskNew        the task failed with its undoReason (one of the reasons' codes), remark and
//                                      the feedback, if any (its required items uploaded likewise)
//   getGoodsCheckMixTemplate           the monitoring forms of the task's mixTemplate
//   submitGoodsCheckMixTemplate        the task done with its forms kept as "goodsCheck" (template) and the remark;
//                                      {"success": false} while a required item of productList or stepList has no
//                                      uploaded file (mediaURL)
//   forwardedPhoneCheck                the colleague (staff) of this phone, as a partner's person
//                                      (its partnerAliId: the empId that tasks name their owner by)
//   forwardTaskNew                     the task forwarded to the colleague of this e-mail address or phone
//                                      (eMail); the colleague gets a copy "<id>-F<n>" to do
// A change of a task that is no longer to do: 1403 when it expired, 1413 when it is done or failed, else 1404;
// a task of someone else's: 1405.
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class GoodsChecks extends OceanApi {

    private static final String MOBILE = "/openapi/param2/10/ali.intl.mobile/";

    static final String[] PATHS = {MOBILE + "getOneTouchTaskDetailNew/", MOBILE + "getFeedbackTemplate/",
            MOBILE + "listMobileOneTouchUndoReason/", MOBILE + "feedbackOneTouchSuccessTaskNew/",
            MOBILE + "feedbackOneTouchFailTaskNew/", MOBILE + "forwardedPhoneCheck/", MOBILE + "forwardTaskNew/",
            MOBILE + "getGoodsCheckMixTemplate/", MOBILE + "submitGoodsCheckMixTemplate/"};

    @Override
    protected ReplacementServer.Reply answer(Call call, Store store) throws Exception {
        JSONObject slk = object(store.data(), "slk");
        JSONObject caller = find(array(slk, "staff"), "loginId", memberLoginId(store.data(), call.get("access_token")));
        if (caller == null) {
            return error(401, 401, "The access token is not valid or has expired");
        }
        JSONObject goods = object(store.data(), "goodsChecks");
        if ("listMobileOneTouchUndoReason".equals(call.api)) {
            return ok(array(goods, "undoReasons"));
        } else if ("forwardedPhoneCheck".equals(call.api)) {
            JSONObject colleague = find(array(slk, "staff"), "phone", call.get("phone"));
            if (colleague == null) {
                return error(200, 400, "USER_NOT_FOUND");
            }
            JSONObject partner = new JSONObject();
            partner.put("partnerId", colleague.getString("partnerId"));
            partner.put("partnerAliId", colleague.getString("empId"));
            partner.put("partnerName", colleague.getString("partnerName"));
            partner.put("partnerUserName", colleague.getString("userName"));
            partner.put("partnerPhone", colleague.getString("phone"));
            partner.put("empId", colleague.getString("empId"));
            return ok(partner);
        }
        JSONObject task = find(array(goods, "tasks"), "taskId", call.get("oneTouchTaskId"));
        if (task == null || !caller.getString("empId").equals(task.getString("ownerId"))) {
            return error(200, 1405, "TASK_NOT_FOUND");
        }
        if ("getOneTouchTaskDetailNew".equals(call.api)) {
            return ok(copy(task));
        } else if ("getFeedbackTemplate".equals(call.api)) {
            JSONObject template = object(goods, "templates").getJSONObject(call.get("templateType"));
            if (template == null) {
                return error(200, 400, "TEMPLATE_NOT_FOUND");
            }
            JSONObject answer = copy(template);
            answer.put("taskname", task.getString("taskNumber"));
            return ok(answer);
        } else if ("getGoodsCheckMixTemplate".equals(call.api)) {
            JSONObject template = object(goods, "mixTemplates").getJSONObject(task.getString("mixTemplate"));
            return template == null ? error(200, 400, "TEMPLATE_NOT_FOUND") : ok(copy(template));
        }
        String state = task.getString("minorStatus");
        if (!"todo".equals(state)) {
            if ("expired".equals(state)) {
                return error(200, 1403, "TASK_EXPIRED");
            }
            return "done".equals(state) || "failed".equals(state) ? error(200, 1413, "TASK_FINISHED")
                    : error(200, 1404, "TASK_STATUS_CHANGED");
        }
        long now = System.currentTimeMillis();
        if ("forwardTaskNew".equals(call.api)) {
            JSONObject colleague = find(array(slk, "staff"), "email", call.get("eMail"));
            if (colleague == null) {
                colleague = find(array(slk, "staff"), "phone", call.get("eMail"));
            }
            if (colleague == null || colleague == caller || !task.getBooleanValue("forwardValiable")) {
                return error(200, 400, colleague == null ? "USER_NOT_FOUND" : "NOT_FORWARDABLE");
            }
            int next = goods.getIntValue("nextId") + 1;
            goods.put("nextId", next);
            JSONObject forwarded = copy(task);
            forwarded.put("taskId", task.getString("taskId") + "-F" + next);
            forwarded.put("ownerId", colleague.getString("empId"));
            forwarded.put("forwardTimestamp", now);
            move(forwarded, "todo", "Forwarded by " + caller.getString("userName"), now);
            array(goods, "tasks").add(forwarded);
            task.put("forwardTimestamp", now);
            move(task, "forwarded", "Forwarded to " + colleague.getString("userName"), now);
            return ok("true");
        }
        if ("submitGoodsCheckMixTemplate".equals(call.api)) {
            JSONObject forms = empty(call.get("template")) ? null : JSON.parseObject(call.get("template"));
            JSONObject answer = new JSONObject();
            answer.put("success", forms != null && complete(forms.getJSONArray("productList")) && complete(forms.getJSONArray("stepList")));
            if (answer.getBooleanValue("success")) {
                task.put("goodsCheck", forms);
                task.put("remark", call.get("remark"));
                task.put("completeTimestamp", now);
                move(task, "done", "Inspection submitted", now);
            }
            return ok(answer);
        }
        // feedbackOneTouchSuccessTaskNew, feedbackOneTouchFailTaskNew
        boolean failed = "feedbackOneTouchFailTaskNew".equals(call.api);
        JSONObject feedback = empty(call.get("feedbackTemplate")) ? null : JSON.parseObject(call.get("feedbackTemplate"));
        if (failed && find(array(goods, "undoReasons"), "reasonCode", call.get("undoReason")) == null) {
            return error(200, 400, "REASON_NOT_FOUND");
        }
        if ((!failed && feedback == null) || (feedback != null && !complete(feedback.getJSONArray("stepList")))) {
            return error(200, 250, "MEDIA_NOT_UPLOADED");
        }
        task.put("feedback", feedback);
        task.put("remark", call.get("remark"));
        task.put("completeTimestamp", now);
        if (failed) {
            task.put("undoReason", call.get("undoReason"));
            move(task, "failed", "Unable to inspect: " + call.get("undoReason"), now);
        } else {
            move(task, "done", "Inspection submitted", now);
        }
        return ok("true");
    }

    /** Every required item of the steps has its file on the file server (mediaURL or value). */
    private static boolean complete(JSONArray steps) {
        for (Object step : steps != null ? steps : new JSONArray()) {
            JSONArray elements = ((JSONObject) step).getJSONArray("elementList");
            for (Object o : elements != null ? elements : new JSONArray()) {
                JSONObject element = (JSONObject) o;
                if ((element.getBooleanValue("isNecessary") || element.getBooleanValue("necessary")) && empty(element.getString("mediaURL"))
                        && empty(element.getString("value"))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void move(JSONObject task, String state, String event, long now) {
        task.put("minorStatus", state);
        task.put("majorStatus", "todo".equals(state) ? "todo" : "done");
        JSONObject flow = new JSONObject();
        flow.put("eventDesc", event);
        flow.put("eventTimeStamp", now);
        flow.put("eventCode", state);
        array(task, "statusFlow").add(flow);
    }
}
