// The CRM API's customer commands (see CrmApi): the customer tab, a customer's detail and its pages, contacts,
// visits and visit plans, locations and areas, the nearby and ecology searches, members, charts, the robot and
// the activity check-in. All but searchArea and the robot need a signed-in user (the caller: "crm.users" entry
// of the session, its crmLoginId and userRealName).
// It answers from the data file's "crm" object and keeps there what it is sent:
//   customerPlugins  {"groups": [{"title", "rows": [{"title", "uri"}]}], "topBtn", "searchBtn"}: the customer
//                    tab (getCustomerPlugins)
//   customers        [{"globalId", "detail": {...}, ...}]: "detail" is what getCustomerInfo answers (with the
//                    globalId): "custBaseInfo" {"companyName", "mailingAddress", "email", "latitude", "longitude",
//                    "locationConfirmed" ("y"), "provinceCode", "provinceDesc", "cityCode", "cityDesc",
//                    "districtCode", "districtDesc", "countryCode", "countryDesc", "contractStatus" (10 unsigned,
//                    15 contracted, 20 and 25 lapsed, 30 signed not online, 40 signed in service),
//                    "contractStatusDesc", "aliId", "customerId", "phoneArea", "phoneNumber"},
//                    "directopportunityInfo" {"oppId", "directSalesId" (the owner's crmLoginId, "" when open),
//                    "is_in_virtual_depot", "canPick"}, "basicInfo", "bottomBtns", "bottomBtnsExt", "productsInfo",
//                    "linkmen" [{"id", "name", "mobile" (numbers joined by ","), "phone", "position", "sex",
//                    "type", "email", "dingTalk", "weiXin", "countryCode", "isKP"}], "visitInfo" ["date/sales
//                    name/method/contacts/content", newest first], "orderInfo", "tagsInfo", "blackInfo",
//                    "dynamicConfigList", "isAuthTime"; beside it "nodeInfos" [{"serviceName", "nodeName",
//                    "nodeInfo", "pluginUri"}], "leadsInfo" [{"createTime", "origin", "companyName",
//                    "contactInfo", "address"}], "custCsreasonInfo" [{"creatorName", "reasonType", "gmtCreate",
//                    "reasonDesc"}] (owner changes, kept), "lamp" {"isDisplay", "isComplete"}, "survey"
//                    {"renewLevel", "surveyId", "renewTitle", "surveyList"} and the kept "surveyRecords",
//                    "orderEnable" {"enable", "uri", "msg"}, "visits" (the visit records
//                    as sent, kept), "ecologyTags" [menu ids], "custLabel", "saleRegion",
//                    "signProduct", "areaName", "salesName", "salesMobile", "dataStewards" {"categories": [{"value"
//                    ("all" or an id), "name"}], "exposure" | "click" | "feedback": {"<category value>":
//                    {"daily": {"yyyy-MM-dd": n}, "cgsAverage", "top10Average"}}}, "diagnosis" [monthly records
//                    with "statDate" "yyyy-MM"]
//   partners         [{"companyId", "companyName", "companyAddr", "latitude", "longitude", "partnerLabel",
//                    "saleName", "ecologyTags", ...}]: one-partner stores for the ecology map
//   ecologyMenu      {"menuList": [{"id", "value", "customerType" ("1" customers, else partners),
//                    "subcatalog": [...]}]}: the ecology map's filter tabs
//   areas            [{"key", "value", "parentId", "type" (province, city, district)}]: the area pickers
//                    (searchArea, areaSelectorWidget); provinces have parentId "CN"
//   members          [{"memberId", "domainName", "email", "globalId"}]: the member accounts (registerMember adds)
//   visitPlans       {crmLoginId: [{"globalId", "date"}]} (kept); calls {callIdentifier: {...}} (kept)
//   robot            {"questions": [{"question", "answer"}], "fallback"}; robotSessions {uuid: [questions]} (kept)
//   checkIns         {qrId: {"activity", "content": [lines], "checkedIn": [crmLoginId]}} (check-ins kept)
// Places for resloveCoordinates come from the map search's data ("amap.places", see AMapSearch).
// Codes: each command answers the code that the app takes for done (806 contacts, 908 a contact's mobile, 701 a
// visit, 804 a visit plan, 800 opened, 400 followed, 301 picked, 812 a member check, 911 a resolved point,
// else 100); 10400 a missing or wrong field, 10403 not allowed for this user, 10404 no such customer or contact.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

final class CrmCustomers {

    static final int BAD_INPUT = 10400;
    static final int REFUSED = 10403;
    static final int NOT_FOUND = 10404;

    private CrmCustomers() {
    }

    /** A command that works on the customer that the request's globalId names. */
    private interface CustomerCommand {
        JSONObject run(CrmApi.CrmCall call, JSONObject customer) throws Exception;
    }

    private static void customerCommand(CrmApi api, String operationType, final CustomerCommand command) {
        api.sessionCommand(operationType, new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) throws Exception {
                JSONObject customer = customer(call.crm, call.request.getString("globalId"));
                if (customer == null) {
                    return CrmApi.result(NOT_FOUND, "没有这个客户", null);
                }
                return command.run(call, customer);
            }
        });
    }

    static void register(CrmApi api) {
        api.sessionCommand("getCustomerPlugins", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return CrmApi.ok(call.crm.getJSONObject("customerPlugins"));
            }
        });
        customerCommand(api, "getCustomerInfo", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                JSONObject detail = new JSONObject();
                detail.putAll(peek(customer, "detail"));
                detail.put("globalId", customer.getString("globalId"));
                return CrmApi.ok(detail);
            }
        });
        customerCommand(api, "getCustomerServiceNodes", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                return CrmApi.ok(with("nodeInfos", peekList(customer, "nodeInfos")));
            }
        });
        customerCommand(api, "getLeads", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                return CrmApi.ok(with("leadsInfo", peekList(customer, "leadsInfo")));
            }
        });
        customerCommand(api, "getOwnerTransfer", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                return CrmApi.ok(with("custCsreasonInfo", peekList(customer, "custCsreasonInfo")));
            }
        });
        customerCommand(api, "checkOrderEnable", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                JSONObject enable = customer.getJSONObject("orderEnable");
                if (enable == null) {
                    enable = new JSONObject();
                    enable.put("enable", false);
                    enable.put("msg", "该客户不能下单");
                }
                return CrmApi.ok(enable);
            }
        });
        registerOwnership(api);
        registerLamp(api);
        registerContacts(api);
        registerVisits(api);
        registerLocations(api);
        registerSearches(api);
        registerMembers(api);
        registerCharts(api);
        registerRobot(api);
    }

    // ---- who owns a customer: follow up, pick, open, create an opportunity ----

    private static void registerOwnership(CrmApi api) {
        api.sessionCommand("doFollowUp", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject customer = customerByOpp(call.crm, call.request.getString("oppId"));
                if (customer == null) {
                    return CrmApi.result(NOT_FOUND, "没有这个商机", null);
                }
                JSONObject opp = child(detail(customer), "directopportunityInfo");
                if (!"y".equalsIgnoreCase(opp.getString("is_in_virtual_depot"))) {
                    return CrmApi.result(REFUSED, "该客户不在待跟进库中", null);
                }
                opp.put("is_in_virtual_depot", "n");
                takeOver(call, customer, "跟进", "领取待跟进客户");
                return CrmApi.result(400, "", null);
            }
        });
        customerCommand(api, "bringBackConflict", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                JSONObject opp = child(detail(customer), "directopportunityInfo");
                if (!isBlank(opp.getString("directSalesId")) || !"y".equalsIgnoreCase(opp.getString("canPick"))) {
                    return CrmApi.result(REFUSED, "该客户不能领取", null);
                }
                takeOver(call, customer, "领取", "从公海领取");
                return CrmApi.result(301, "", null);
            }
        });
        api.sessionCommand("createOppAndPickup", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                // The enable-member page sends only the customer that the member belongs to, as newGlobalId.
                JSONObject target = customer(call.crm, call.request.getString("newGlobalId"));
                if (target == null) {
                    return CrmApi.result(NOT_FOUND, "没有这个客户", null);
                }
                JSONObject opp = child(detail(target), "directopportunityInfo");
                if (!isBlank(opp.getString("directSalesId")) && !opp.getString("directSalesId").equals(loginId(call))) {
                    return CrmApi.result(REFUSED, "该客户已有销售跟进", null);
                }
                if (isBlank(opp.getString("oppId"))) {
                    opp.put("oppId", "opp-" + UUID.randomUUID().toString().substring(0, 8));
                }
                takeOver(call, target, "领取", "开通会员后创建商机并领取");
                return CrmApi.ok(null);
            }
        });
        customerCommand(api, "publicCustomer", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                JSONObject opp = child(detail(customer), "directopportunityInfo");
                if (!loginId(call).equalsIgnoreCase(String.valueOf(opp.getString("directSalesId")))) {
                    return CrmApi.result(REFUSED, "只有客户的销售才能开放客户", null);
                }
                String reason = call.request.getString("open_reason");
                if (isBlank(reason)) {
                    return CrmApi.result(BAD_INPUT, "请填写开放原因", null);
                }
                opp.put("directSalesId", "");
                opp.put("canPick", "y");
                String transferType = call.request.getString("transferType");
                addTransfer(call, customer, "to_area".equals(transferType) ? "开放到区域公海"
                        : "to_company".equals(transferType) ? "开放到公司公海" : "开放", reason);
                swapButton(detail(customer), "openBtn", "bringBtn");
                return CrmApi.result(800, "", null);
            }
        });
    }

    /** The caller becomes the customer's sales; the change is kept in its owner changes. */
    private static void takeOver(CrmApi.CrmCall call, JSONObject customer, String type, String desc) {
        JSONObject detail = detail(customer);
        JSONObject opp = child(detail, "directopportunityInfo");
        opp.put("directSalesId", loginId(call));
        opp.put("canPick", "n");
        customer.put("salesName", realName(call));
        addTransfer(call, customer, type, desc);
        swapButton(detail, "bringBtn", "openBtn");
    }

    private static void addTransfer(CrmApi.CrmCall call, JSONObject customer, String type, String desc) {
        JSONObject record = new JSONObject();
        record.put("creatorName", realName(call));
        record.put("reasonType", type);
        record.put("gmtCreate", now("yyyy-MM-dd HH:mm:ss"));
        record.put("reasonDesc", desc);
        list(customer, "custCsreasonInfo").add(0, record);
    }

    /** bottomBtns names the buttons that the detail page shows, e.g. "visitBtn,openBtn". */
    private static void swapButton(JSONObject detail, String from, String to) {
        String buttons = detail.getString("bottomBtns");
        if (buttons != null && buttons.contains(from)) {
            detail.put("bottomBtns", buttons.replace(from, to));
        }
    }

    // ---- the magic lamp (renewal survey) ----

    private static void registerLamp(CrmApi api) {
        customerCommand(api, "getDisplayMagicLamp", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                JSONObject lamp = customer.getJSONObject("lamp");
                return CrmApi.ok(lamp == null ? with("isDisplay", "n") : lamp);
            }
        });
        customerCommand(api, "getQASurveyDataForm", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                JSONObject survey = customer.getJSONObject("survey");
                if (survey == null) {
                    return CrmApi.result(NOT_FOUND, "该客户没有问卷", null);
                }
                return CrmApi.ok(survey);
            }
        });
        customerCommand(api, "saveQASurveyRecord", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                JSONObject survey = customer.getJSONObject("survey");
                if (survey == null || !CrmApi.equal(survey.getString("surveyId"), call.request.getString("surveyId"))) {
                    return CrmApi.result(BAD_INPUT, "没有这个问卷", null);
                }
                JSONObject record = new JSONObject();
                record.put("surveyId", call.request.getString("surveyId"));
                record.put("surveyTitle", call.request.getString("surveyTitle"));
                record.put("answers", call.request.get("surveyList"));
                record.put("crmLoginId", loginId(call));
                record.put("time", now("yyyy-MM-dd HH:mm:ss"));
                list(customer, "surveyRecords").add(record);
                child(customer, "lamp").put("isComplete", "y");
                return CrmApi.ok(null);
            }
        });
    }

    // ---- contacts and calls ----

    private static void registerContacts(CrmApi api) {
        customerCommand(api, "addLinkman", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                if (isBlank(call.request.getString("lname"))) {
                    return CrmApi.result(BAD_INPUT, "请输入联系人姓名", null);
                }
                JSONObject linkman = new JSONObject();
                linkman.put("id", "lm-" + UUID.randomUUID().toString().substring(0, 8));
                copyContact(call.request, linkman);
                list(detail(customer), "linkmen").add(linkman);
                return CrmApi.result(806, "", null);
            }
        });
        api.sessionCommand("editLinkman", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject linkman = linkman(call.crm, call.request.getString("id"));
                if (linkman == null) {
                    return CrmApi.result(NOT_FOUND, "没有这个联系人", null);
                }
                if (call.request.containsKey("lname") && isBlank(call.request.getString("lname"))) {
                    return CrmApi.result(BAD_INPUT, "请输入联系人姓名", null);
                }
                copyContact(call.request, linkman);
                return CrmApi.result(806, "", null);
            }
        });
        customerCommand(api, "deleteLinkman", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                JSONArray linkmen = list(detail(customer), "linkmen");
                for (int i = 0; i < linkmen.size(); i++) {
                    if (CrmApi.equal(linkmen.getJSONObject(i).getString("id"), call.request.getString("contactId"))) {
                        linkmen.remove(i);
                        return CrmApi.result(806, "", null);
                    }
                }
                return CrmApi.result(NOT_FOUND, "没有这个联系人", null);
            }
        });
        customerCommand(api, "updateLinkman", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                JSONObject linkman = null;
                for (Object o : list(detail(customer), "linkmen")) {
                    if (CrmApi.equal(((JSONObject) o).getString("id"), call.request.getString("contactId"))) {
                        linkman = (JSONObject) o;
                    }
                }
                if (linkman == null) {
                    return CrmApi.result(NOT_FOUND, "没有这个联系人", null);
                }
                String number = call.request.getString("mobilePhoneNum");
                if (isBlank(number) || !number.trim().matches("[0-9+\\- ]{5,20}")) {
                    return CrmApi.result(BAD_INPUT, "手机号格式不正确", null);
                }
                List<String> mobiles = new ArrayList<String>();
                for (String m : String.valueOf(linkman.getString("mobile") == null ? "" : linkman.getString("mobile")).split(",")) {
                    if (!m.trim().isEmpty() && !m.trim().equals(call.request.getString("oldMobilePhoneNum"))) {
                        mobiles.add(m.trim());
                    }
                }
                mobiles.add(number.trim());
                linkman.put("mobile", join(mobiles, ","));
                if (!isBlank(call.request.getString("countryCode"))) {
                    linkman.put("countryCode", call.request.getString("countryCode"));
                }
                return CrmApi.result(908, "", null);
            }
        });
        api.sessionCommand("getCareList", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String name = call.request.getString("name");
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject customer : customers(call.crm)) {
                    JSONObject detail = peek(customer, "detail");
                    if (loginId(call).equalsIgnoreCase(String.valueOf(peek(detail, "directopportunityInfo").getString("directSalesId")))
                            && (isBlank(name) || String.valueOf(peek(detail, "custBaseInfo").getString("companyName")).contains(name.trim()))) {
                        mine.add(customer);
                    }
                }
                List<JSONObject> page = page(mine, intOf(call.request.getString("pageStart"), 1) - 1,
                        intOf(call.request.getString("pageSize"), 20));
                JSONArray customers = new JSONArray();
                JSONObject linkmen = new JSONObject();
                for (JSONObject customer : page) {
                    String id = customer.getString("globalId");
                    JSONObject row = new JSONObject();
                    row.put("customerId", id);
                    row.put("customerName", peek(peek(customer, "detail"), "custBaseInfo").getString("companyName"));
                    customers.add(row);
                    JSONArray people = new JSONArray();
                    for (Object o : peekList(peek(customer, "detail"), "linkmen")) {
                        JSONObject linkman = (JSONObject) o;
                        JSONObject person = new JSONObject();
                        person.put("id", linkman.getString("id"));
                        person.put("name", linkman.getString("name"));
                        person.put("mobile", linkman.getString("mobile"));
                        person.put("position", linkman.getString("position"));
                        person.put("type", linkman.getString("type"));
                        person.put("customerId", id);
                        people.add(person);
                    }
                    linkmen.put(id, people);
                }
                JSONObject data = new JSONObject();
                data.put("customers", customers);
                data.put("linkmen", linkmen);
                JSONObject obj = new JSONObject();
                obj.put("count", mine.size());
                obj.put("data", data);
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("makePhoneCall", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String number = call.request.getString("phoneNumber");
                if (isBlank(number)) {
                    return CrmApi.result(BAD_INPUT, "没有电话号码", null);
                }
                String id = UUID.randomUUID().toString();
                JSONObject record = new JSONObject();
                record.put("crmLoginId", loginId(call));
                record.put("phoneNumber", number);
                record.put("started", now("yyyy-MM-dd HH:mm:ss"));
                CrmApi.child(call.crm, "calls").put(id, record);
                return CrmApi.ok(with("callIdentifier", id));
            }
        });
        api.sessionCommand("stopPhoneCall", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String id = call.request.getString("callIdentifier");
                JSONObject record = id == null ? null : CrmApi.child(call.crm, "calls").getJSONObject(id);
                if (record == null) {
                    return CrmApi.result(NOT_FOUND, "没有这个通话", null);
                }
                record.put("stopped", now("yyyy-MM-dd HH:mm:ss"));
                return CrmApi.ok(with("callIdentifier", id));
            }
        });
    }

    /** The contact fields of an add or edit, as the contact list keeps them. */
    private static void copyContact(JSONObject request, JSONObject linkman) {
        String[][] fields = {{"lname", "name"}, {"lmobile", "mobile"}, {"lphone", "phone"}, {"position", "position"},
                {"sex_str", "sex"}, {"ltype", "type"}, {"email", "email"}, {"dingTalk", "dingTalk"}, {"weiXin", "weiXin"}};
        for (String[] field : fields) {
            if (request.containsKey(field[0])) {
                linkman.put(field[1], request.getString(field[0]));
            }
        }
        if (request.containsKey("ltype")) {
            linkman.put("isKP", "4".equals(request.getString("ltype")));
        }
    }

    private static JSONObject linkman(JSONObject crm, String id) {
        for (JSONObject customer : customers(crm)) {
            for (Object o : peekList(peek(customer, "detail"), "linkmen")) {
                if (id != null && id.equals(((JSONObject) o).getString("id"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    // ---- visits and visit plans ----

    private static void registerVisits(CrmApi api) {
        customerCommand(api, "addVisitRecord", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                JSONObject request = call.request;
                String date = request.getString("visit_date");
                if (isBlank(date) || isBlank(request.getString("linkman_id")) || isBlank(request.getString("visit_type"))) {
                    return CrmApi.result(BAD_INPUT, "请填写完整的拜访信息", null);
                }
                String next = request.getString("precontract_date");
                if (!isBlank(next) && next.compareTo(date) < 0) {
                    return CrmApi.result(BAD_INPUT, "下次拜访日期不能早于拜访日期", null);
                }
                // the detail shows a visit as "date/sales/method/contacts/content"
                list(detail(customer), "visitInfo").add(0, date + "/" + realName(call) + "/"
                        + visitMethod(request.getString("visit_type")) + "/" + request.getString("linkman_name") + "/"
                        + request.getString("visit_desc"));
                JSONObject visit = new JSONObject();
                visit.putAll(request);
                visit.put("crmLoginId", loginId(call));
                list(customer, "visits").add(0, visit);
                return CrmApi.result(701, "", null);
            }
        });
        customerCommand(api, "addVisitPlan", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                String date = call.request.getString("start_time");
                if (isBlank(date) || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    return CrmApi.result(BAD_INPUT, "请选择拜访日期", null);
                }
                JSONArray plans = plans(call);
                for (Object o : plans) {
                    JSONObject plan = (JSONObject) o;
                    if (date.equals(plan.getString("date")) && customer.getString("globalId").equals(plan.getString("globalId"))) {
                        return CrmApi.result(REFUSED, "该客户已在当天的拜访计划中", null);
                    }
                }
                JSONObject plan = new JSONObject();
                plan.put("globalId", customer.getString("globalId"));
                plan.put("date", date);
                plans.add(plan);
                return CrmApi.result(804, "", null);
            }
        });
        api.sessionCommand("searchVisitPlan", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String date = call.request.getString("visitDate");
                JSONArray data = new JSONArray();
                for (Object o : plans(call)) {
                    JSONObject plan = (JSONObject) o;
                    JSONObject customer = customer(call.crm, plan.getString("globalId"));
                    if (customer == null || !CrmApi.equal(date, plan.getString("date"))) {
                        continue;
                    }
                    JSONObject base = peek(peek(customer, "detail"), "custBaseInfo");
                    JSONObject row = new JSONObject();
                    row.put("globalId", customer.getString("globalId"));
                    row.put("customerName", base.getString("companyName"));
                    row.put("phoneArea", base.getString("phoneArea"));
                    row.put("phoneNumber", base.getString("phoneNumber"));
                    row.put("mailingAddress", base.getString("mailingAddress"));
                    row.put("latitude", base.getString("latitude"));
                    row.put("longitude", base.getString("longitude"));
                    data.add(row);
                }
                return CrmApi.ok(with("data", data));
            }
        });
    }

    /** Visit tools as the visit page sends them (3 drop-in, 1 phone, 5 other). */
    private static String visitMethod(String tool) {
        return "3".equals(tool) ? "上门拜访" : "1".equals(tool) ? "电话拜访" : "其他";
    }

    private static JSONArray plans(CrmApi.CrmCall call) {
        JSONObject all = CrmApi.child(call.crm, "visitPlans");
        JSONArray plans = all.getJSONArray(loginId(call));
        if (plans == null) {
            plans = new JSONArray();
            all.put(loginId(call), plans);
        }
        return plans;
    }

    // ---- locations and areas ----

    private static void registerLocations(CrmApi api) {
        customerCommand(api, "modifyCustAddress", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                JSONObject request = call.request;
                if (!isCoordinate(request.getString("latitude")) || !isCoordinate(request.getString("longitude"))) {
                    return CrmApi.result(BAD_INPUT, "坐标不正确", null);
                }
                if (isBlank(request.getString("street"))) {
                    return CrmApi.result(BAD_INPUT, "地址不能为空", null);
                }
                JSONObject base = child(detail(customer), "custBaseInfo");
                for (String key : new String[]{"latitude", "longitude", "countryCode", "countryDesc", "provinceCode",
                        "provinceDesc", "cityCode", "cityDesc", "districtCode", "districtDesc"}) {
                    if (request.containsKey(key)) {
                        base.put(key, request.getString(key));
                    }
                }
                base.put("mailingAddress", request.getString("street"));
                base.put("locationConfirmed", "y");
                return CrmApi.ok(null);
            }
        });
        customerCommand(api, "confirmCustAddrAction", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                JSONObject base = child(detail(customer), "custBaseInfo");
                if (!isCoordinate(base.getString("latitude")) || !isCoordinate(base.getString("longitude"))) {
                    return CrmApi.result(REFUSED, "客户还没有坐标", null);
                }
                base.put("locationConfirmed", "y");
                return CrmApi.ok(null);
            }
        });
        customerCommand(api, "updateCustomer", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                String lat = call.request.getString("cus_latitude");
                String lng = call.request.getString("cus_longitude");
                if (!isCoordinate(lat) || !isCoordinate(lng)) {
                    return CrmApi.result(BAD_INPUT, "坐标不正确", null);
                }
                JSONObject base = child(detail(customer), "custBaseInfo");
                base.put("latitude", lat);
                base.put("longitude", lng);
                return CrmApi.ok(null);
            }
        });
        api.command("searchArea", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String pid = call.request.getString("pid");
                JSONArray data = new JSONArray();
                JSONArray areas = call.crm.getJSONArray("areas");
                if (areas != null) {
                    for (Object o : areas) {
                        JSONObject area = (JSONObject) o;
                        if (CrmApi.equal(pid, area.getString("parentId"))) {
                            data.add(area);
                        }
                    }
                }
                return CrmApi.ok(with("data", data));
            }
        });
        // the pages' area picker: the areas of a level under a parent ("-1": all of the level)
        api.sessionCommand("areaSelectorWidget", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String type = call.request.getString("appGbType");
                String parentId = call.request.getString("appGbParentId");
                if (isBlank(type) || isBlank(call.request.getString("appGbBizType"))) {
                    return CrmApi.result(BAD_INPUT, "缺少地区级别或业务类型", null);
                }
                JSONArray appgbs = new JSONArray();
                JSONArray areas = call.crm.getJSONArray("areas");
                if (areas != null) {
                    for (Object o : areas) {
                        JSONObject area = (JSONObject) o;
                        if (type.equals(area.getString("type"))
                                && ("-1".equals(parentId) || CrmApi.equal(parentId, area.getString("parentId")))) {
                            JSONObject row = new JSONObject();
                            row.put("code", area.getString("key"));
                            row.put("desc", area.getString("value"));
                            appgbs.add(row);
                        }
                    }
                }
                return CrmApi.ok(with("appgbs", appgbs));
            }
        });
        api.sessionCommand("resloveCoordinates", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String coordinates = call.request.getString("coordinates");
                String[] parts = coordinates == null ? new String[0] : coordinates.split(",");
                if (parts.length != 2 || !isCoordinate(parts[0]) || !isCoordinate(parts[1])) {
                    return CrmApi.result(BAD_INPUT, "坐标不正确", null);
                }
                JSONObject place = nearest(call.store.data(), Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
                if (place == null) {
                    return CrmApi.result(NOT_FOUND, "无法解析该位置", null);
                }
                JSONObject obj = new JSONObject();
                obj.put("country", "中国");
                obj.put("province", place.getString("provinceName"));
                obj.put("city", place.getString("cityName"));
                obj.put("county", place.getString("adName"));
                obj.put("street", place.getString("address"));
                obj.put("selected_area_desc", join(list(place.getString("provinceName"), place.getString("cityName"),
                        place.getString("adName")), ""));
                return CrmApi.result(911, "", obj);
            }
        });
    }

    /** The place of the map search's data nearest to the point (none beyond 5 km). */
    private static JSONObject nearest(JSONObject data, double lat, double lng) {
        JSONObject amap = data.getJSONObject("amap");
        JSONArray places = amap == null ? null : amap.getJSONArray("places");
        JSONObject best = null;
        double bestDistance = 5000;
        if (places != null) {
            for (Object o : places) {
                JSONObject place = (JSONObject) o;
                double d = distance(lat, lng, number(place.get("latitude")), number(place.get("longitude")));
                if (d <= bestDistance) {
                    best = place;
                    bestDistance = d;
                }
            }
        }
        return best;
    }

    // ---- nearby customers and the ecology map ----

    private static void registerSearches(CrmApi api) {
        api.sessionCommand("searchCustomer", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject request = call.request;
                if (!isCoordinate(request.getString("latitude")) || !isCoordinate(request.getString("longitude"))) {
                    return CrmApi.result(BAD_INPUT, "没有您的位置", null);
                }
                final double lat = Double.parseDouble(request.getString("latitude"));
                final double lng = Double.parseDouble(request.getString("longitude"));
                double radius = intOf(request.getString("distance"), 3000);
                Set<String> statuses = new HashSet<String>();
                if (!isBlank(request.getString("signStatus"))) {
                    for (String s : request.getString("signStatus").split(",")) {
                        statuses.add(s.trim());
                    }
                }
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject customer : customers(call.crm)) {
                    JSONObject base = peek(peek(customer, "detail"), "custBaseInfo");
                    if (!isCoordinate(base.getString("latitude")) || !isCoordinate(base.getString("longitude"))) {
                        continue;
                    }
                    double d = distance(lat, lng, number(base.get("latitude")), number(base.get("longitude")));
                    if (d <= radius && (statuses.isEmpty() || statuses.contains(String.valueOf(base.get("contractStatus"))))) {
                        customer.put("_distance", d);
                        found.add(customer);
                    }
                }
                sortByDistance(found);
                JSONArray data = new JSONArray();
                for (JSONObject customer : page(found, intOf(request.getString("pageStart"), 1) - 1,
                        intOf(request.getString("pageSize"), 20))) {
                    JSONObject detail = peek(customer, "detail");
                    JSONObject base = peek(detail, "custBaseInfo");
                    JSONObject opp = peek(detail, "directopportunityInfo");
                    JSONObject row = new JSONObject();
                    row.put("globalId", customer.getString("globalId"));
                    row.put("id", found.indexOf(customer) + 1);
                    row.put("customerName", base.getString("companyName"));
                    row.put("mailingAddress", base.getString("mailingAddress"));
                    row.put("signStatus", base.getString("contractStatusDesc"));
                    row.put("latitude", base.getString("latitude"));
                    row.put("longitude", base.getString("longitude"));
                    row.put("oppId", opp.getString("oppId"));
                    // "[public]" marks a customer of the public pool
                    row.put("owner_1", isBlank(opp.getString("directSalesId")) ? "[public]" : opp.getString("directSalesId"));
                    row.put("canBeToBack", isBlank(opp.getString("directSalesId")) ? "y" : "n");
                    row.put("salesName", customer.getString("salesName"));
                    row.put("salesMobile", customer.getString("salesMobile"));
                    row.put("areaName", customer.getString("areaName"));
                    row.put("contractExpireStatus", base.getString("contractExpireStatus"));
                    data.add(row);
                }
                for (JSONObject customer : found) {
                    customer.remove("_distance");
                }
                JSONObject obj = new JSONObject();
                obj.put("data", data);
                obj.put("count", found.size());
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("getEcologyMapMenuData", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject menu = call.crm.getJSONObject("ecologyMenu");
                return CrmApi.ok(menu == null ? with("menuList", new JSONArray()) : menu);
            }
        });
        api.sessionCommand("searchCustByCondition", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                List<JSONObject> entries = new ArrayList<JSONObject>();
                for (JSONObject customer : customers(call.crm)) {
                    JSONObject detail = peek(customer, "detail");
                    JSONObject base = peek(detail, "custBaseInfo");
                    JSONObject entry = new JSONObject();
                    entry.put("companyId", customer.getString("globalId"));
                    entry.put("companyName", base.getString("companyName"));
                    entry.put("companyAddr", base.getString("mailingAddress"));
                    entry.put("latitude", base.get("latitude"));
                    entry.put("longitude", base.get("longitude"));
                    entry.put("addrConfirm", "y".equals(base.getString("locationConfirmed")));
                    entry.put("custLabel", customer.getString("custLabel"));
                    entry.put("saleName", customer.getString("salesName"));
                    entry.put("saleRegion", customer.getString("saleRegion"));
                    entry.put("signProduct", customer.getString("signProduct"));
                    entry.put("ecologyTags", customer.get("ecologyTags"));
                    entries.add(entry);
                }
                return ecologyPage(call, entries);
            }
        });
        api.sessionCommand("searchOnePartners", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                List<JSONObject> entries = new ArrayList<JSONObject>();
                JSONArray partners = call.crm.getJSONArray("partners");
                if (partners != null) {
                    for (Object o : partners) {
                        JSONObject entry = new JSONObject();
                        entry.putAll((JSONObject) o);
                        entries.add(entry);
                    }
                }
                return ecologyPage(call, entries);
            }
        });
    }

    /** The entries that the filter (a menu id, "" for all) takes, nearest to the point first, one page of them. */
    private static JSONObject ecologyPage(CrmApi.CrmCall call, List<JSONObject> entries) {
        JSONObject request = call.request;
        if (!isCoordinate(request.getString("latitude")) || !isCoordinate(request.getString("longitude"))) {
            return CrmApi.result(BAD_INPUT, "没有您的位置", null);
        }
        double lat = Double.parseDouble(request.getString("latitude"));
        double lng = Double.parseDouble(request.getString("longitude"));
        Set<String> ids = menuIds(call.crm, request.getString("id"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject entry : entries) {
            if (!isCoordinate(String.valueOf(entry.get("latitude"))) || !isCoordinate(String.valueOf(entry.get("longitude")))) {
                continue;
            }
            if (ids != null && !intersects(ids, entry.getJSONArray("ecologyTags"))) {
                continue;
            }
            entry.put("_distance", distance(lat, lng, number(entry.get("latitude")), number(entry.get("longitude"))));
            found.add(entry);
        }
        sortByDistance(found);
        JSONArray dataList = new JSONArray();
        for (JSONObject entry : page(found, intOf(request.getString("pageStart"), 0), intOf(request.getString("pageSize"), 10))) {
            entry.remove("_distance");
            entry.remove("ecologyTags");
            dataList.add(entry);
        }
        JSONObject obj = new JSONObject();
        obj.put("dataList", dataList);
        obj.put("totalCount", found.size());
        return CrmApi.ok(obj);
    }

    /** The ids of the menu node with that id and of everything below it; null (no filter) for a blank id. */
    private static Set<String> menuIds(JSONObject crm, String id) {
        if (isBlank(id)) {
            return null;
        }
        Set<String> ids = new HashSet<String>();
        ids.add(id);
        JSONObject menu = crm.getJSONObject("ecologyMenu");
        JSONObject node = menu == null ? null : findMenu(menu.getJSONArray("menuList"), id);
        if (node != null) {
            collectMenu(node, ids);
        }
        return ids;
    }

    private static JSONObject findMenu(JSONArray items, String id) {
        if (items == null) {
            return null;
        }
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            if (id.equals(item.getString("id"))) {
                return item;
            }
            JSONObject found = findMenu(item.getJSONArray("subcatalog"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectMenu(JSONObject node, Set<String> ids) {
        ids.add(node.getString("id"));
        JSONArray items = node.getJSONArray("subcatalog");
        if (items != null) {
            for (Object o : items) {
                collectMenu((JSONObject) o, ids);
            }
        }
    }

    private static boolean intersects(Set<String> ids, JSONArray tags) {
        if (tags != null) {
            for (Object tag : tags) {
                if (ids.contains(String.valueOf(tag))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- members ----

    private static void registerMembers(CrmApi api) {
        CustomerCommand check = new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                String problem = memberProblem(call, "checkEnableMember".equals(call.request.getString("operationType")));
                JSONObject obj = new JSONObject();
                obj.put("isValid", problem == null);
                obj.put("msg", problem == null ? "" : problem);
                return CrmApi.result(812, "", obj);
            }
        };
        customerCommand(api, "checkRegisterMember", check);
        customerCommand(api, "checkEnableMember", check);
        customerCommand(api, "registerMember", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                if (!isBlank(child(detail(customer), "custBaseInfo").getString("aliId"))) {
                    return CrmApi.result(REFUSED, "该客户已有会员", null);
                }
                String problem = memberProblem(call, false);
                if (problem == null && (isBlank(call.request.getString("memberId")) || isBlank(call.request.getString("domainName"))
                        || isBlank(call.request.getString("email")))) {
                    problem = "请填写会员登录名、旺铺域名和邮箱";
                }
                if (problem != null) {
                    return CrmApi.result(BAD_INPUT, problem, null);
                }
                JSONObject member = new JSONObject();
                member.put("memberId", call.request.getString("memberId"));
                member.put("domainName", call.request.getString("domainName"));
                member.put("email", call.request.getString("email"));
                member.put("globalId", customer.getString("globalId"));
                members(call.crm).add(member);
                child(detail(customer), "custBaseInfo").put("aliId", call.request.getString("memberId"));
                return CrmApi.ok(null);
            }
        });
        customerCommand(api, "enableMember", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                String problem = memberProblem(call, true);
                if (problem != null) {
                    return CrmApi.result(BAD_INPUT, problem, null);
                }
                JSONObject member = member(call.crm, "memberId", call.request.getString("memberId"));
                // The member's own customer, or this one when the member has none yet.
                JSONObject owner = member.getString("globalId") == null ? null : customer(call.crm, member.getString("globalId"));
                if (owner == null) {
                    owner = customer;
                    member.put("globalId", customer.getString("globalId"));
                }
                child(detail(owner), "custBaseInfo").put("aliId", member.getString("memberId"));
                JSONObject opp = child(detail(owner), "directopportunityInfo");
                boolean needOpp = !loginId(call).equalsIgnoreCase(String.valueOf(opp.getString("directSalesId")));
                JSONObject obj = new JSONObject();
                obj.put("isNeedOpp", needOpp);
                obj.put("newGlobalId", needOpp ? owner.getString("globalId") : "");
                return CrmApi.ok(obj);
            }
        });
    }

    /**
     * What is wrong with the member fields that the request carries (null when nothing). Registering needs
     * unused ones; enabling needs an existing member whose domain and email match.
     */
    private static String memberProblem(CrmApi.CrmCall call, boolean existing) {
        JSONObject request = call.request;
        String memberId = request.getString("memberId");
        String domain = request.getString("domainName");
        String email = request.getString("email");
        if (memberId != null && !memberId.matches("[A-Za-z0-9_\\-.]{4,30}")) {
            return "会员登录名为4到30位字母、数字、下划线";
        }
        if (domain != null && !domain.matches("[a-z0-9\\-]{3,30}")) {
            return "旺铺域名为3到30位小写字母、数字";
        }
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "邮箱格式不正确";
        }
        if (existing) {
            JSONObject member = member(call.crm, "memberId", memberId);
            if (memberId != null && member == null) {
                return "会员不存在";
            }
            // the page checks the domain alone: it must be some member's
            if (member == null && domain != null && member(call.crm, "domainName", domain) == null) {
                return "没有使用该旺铺域名的会员";
            }
            if (member != null && domain != null && !domain.equals(member.getString("domainName"))) {
                return "旺铺域名与会员不符";
            }
            if (member != null && email != null && !email.equalsIgnoreCase(member.getString("email"))) {
                return "邮箱与会员不符";
            }
        } else {
            if (memberId != null && member(call.crm, "memberId", memberId) != null) {
                return "会员登录名已被使用";
            }
            if (domain != null && member(call.crm, "domainName", domain) != null) {
                return "旺铺域名已被使用";
            }
            if (email != null && member(call.crm, "email", email) != null) {
                return "邮箱已被使用";
            }
        }
        return null;
    }

    private static JSONArray members(JSONObject crm) {
        JSONArray members = crm.getJSONArray("members");
        if (members == null) {
            members = new JSONArray();
            crm.put("members", members);
        }
        return members;
    }

    private static JSONObject member(JSONObject crm, String key, String value) {
        for (Object o : members(crm)) {
            if (value != null && value.equalsIgnoreCase(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // ---- charts: data stewards (7 days) and the SCRM diagnosis (months) ----

    private static void registerCharts(CrmApi api) {
        customerCommand(api, "getDataStewardsExp", stewards("exposure", "Exposure"));
        customerCommand(api, "getDataStewardsClick", stewards("click", "Click"));
        customerCommand(api, "getDataStewardsFeedback", stewards("feedback", "FeedBack"));
        customerCommand(api, "getCustomerDiag", new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) {
                int months = intOf(call.request.getString("monthRange"), 6);
                Calendar from = Calendar.getInstance();
                from.add(Calendar.MONTH, -months);
                String first = new SimpleDateFormat("yyyy-MM", Locale.US).format(from.getTime());
                JSONArray rows = new JSONArray();
                for (Object o : peekList(customer, "diagnosis")) {
                    JSONObject row = (JSONObject) o;
                    if (String.valueOf(row.getString("statDate")).compareTo(first) > 0) {
                        rows.add(row);
                    }
                }
                return CrmApi.ok(with("intlCustomerDiagnosModel", rows));
            }
        });
    }

    /**
     * The 7 days up to dayBefore (the latest day of the data when none) of one metric in one category, the
     * customer's sum beside the peers' averages, and the text of the comparison.
     */
    private static CustomerCommand stewards(final String metric, final String key) {
        return new CustomerCommand() {
            @Override
            public JSONObject run(CrmApi.CrmCall call, JSONObject customer) throws Exception {
                JSONObject stewards = peek(customer, "dataStewards");
                String category = call.request.getString("categoryId");
                if (isBlank(category) || "-1".equals(category)) {
                    category = "all";
                }
                JSONObject series = peek(peek(stewards, metric), category);
                JSONObject daily = peek(series, "daily");
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String end = call.request.getString("dayBefore");
                if (isBlank(end)) {
                    List<String> days = new ArrayList<String>(daily.keySet());
                    Collections.sort(days);
                    end = days.isEmpty() ? day.format(new Date()) : days.get(days.size() - 1);
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(day.parse(end));
                cal.add(Calendar.DAY_OF_MONTH, -6);
                String start = day.format(cal.getTime());
                JSONArray week = new JSONArray();
                double sum = 0;
                for (int i = 0; i < 7; i++) {
                    Double value = daily.getDouble(day.format(cal.getTime()));
                    double v = value == null ? 0 : value;
                    sum += v;
                    week.add(with("value", v));
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                }
                double cgs = series.getDouble("cgsAverage") == null ? 0 : series.getDouble("cgsAverage");
                double top10 = series.getDouble("top10Average") == null ? 0 : series.getDouble("top10Average");
                JSONArray compare = new JSONArray();
                compare.add(with("value", sum));
                compare.add(with("value", cgs));
                compare.add(with("value", top10));
                JSONObject last = new JSONObject();
                last.put("recentTime", start + "至" + end);
                last.put("recentSum", "共" + format(sum));
                last.put("categoryComp", "比中供均值");
                last.put("recentComp", sum >= cgs ? "高" : "低");
                last.put("precent", cgs == 0 ? "" : format(Math.abs(sum - cgs) * 100 / cgs) + "%");
                JSONObject obj = new JSONObject();
                obj.put("intlDS" + key + "7DayModel", week);
                obj.put("intlDS" + key + "CompModel", compare);
                obj.put("intlDS" + key + "LastCompModel", last);
                obj.put("categoryList", stewards.getJSONArray("categories") == null ? new JSONArray() : stewards.getJSONArray("categories"));
                return CrmApi.ok(obj);
            }
        };
    }

    // ---- the question robot and the activity check-in ----

    private static void registerRobot(CrmApi api) {
        api.command("sendQuestionToRobot", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String question = call.request.getString("question");
                if (isBlank(question)) {
                    return CrmApi.result(BAD_INPUT, "请先输入问题", null);
                }
                String uuid = call.request.getString("rebotSessionUUID");
                if (isBlank(uuid)) {
                    uuid = UUID.randomUUID().toString();
                }
                JSONObject sessions = CrmApi.child(call.crm, "robotSessions");
                JSONArray asked = sessions.getJSONArray(uuid);
                if (asked == null) {
                    asked = new JSONArray();
                    sessions.put(uuid, asked);
                }
                asked.add(question);
                JSONObject robot = CrmApi.child(call.crm, "robot");
                String answer = null;
                int best = 0;
                for (JSONObject known : questions(robot)) {
                    int score = overlap(question, known.getString("question"));
                    if (score > best) {
                        best = score;
                        answer = known.getString("answer");
                    }
                }
                JSONObject obj = new JSONObject();
                obj.put("answer", answer != null ? answer : robot.getString("fallback") != null ? robot.getString("fallback") : "");
                obj.put("uuid", uuid);
                return CrmApi.ok(obj);
            }
        });
        api.command("getQuestionSuggest", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String question = call.request.getString("question");
                JSONArray similar = new JSONArray();
                if (!isBlank(question)) {
                    for (JSONObject known : questions(CrmApi.child(call.crm, "robot"))) {
                        String text = known.getString("question");
                        if (text != null && text.toLowerCase(Locale.ROOT).contains(question.trim().toLowerCase(Locale.ROOT))
                                && similar.size() < 5) {
                            similar.add(text);
                        }
                    }
                }
                return CrmApi.ok(with("similarQuestions", similar));
            }
        });
        api.sessionCommand("checkInActivityQRCode", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String qrId = call.request.getString("qrId");
                JSONObject checkIn = qrId == null ? null : CrmApi.child(call.crm, "checkIns").getJSONObject(qrId);
                JSONObject obj = new JSONObject();
                if (checkIn == null) {
                    obj.put("isSuccess", false);
                    obj.put("msg", "无效的签到码");
                    return CrmApi.ok(obj);
                }
                JSONArray done = checkIn.getJSONArray("checkedIn");
                if (done == null) {
                    done = new JSONArray();
                    checkIn.put("checkedIn", done);
                }
                if (done.contains(loginId(call))) {
                    obj.put("isSuccess", false);
                    obj.put("msg", "已签到，请勿重复签到");
                    return CrmApi.ok(obj);
                }
                done.add(loginId(call));
                obj.put("isSuccess", true);
                obj.put("msg", "签到成功：" + checkIn.getString("activity"));
                JSONArray content = new JSONArray();
                content.add(realName(call));
                JSONArray lines = checkIn.getJSONArray("content");
                if (lines != null) {
                    content.addAll(lines);
                }
                obj.put("content", content);
                return CrmApi.ok(obj);
            }
        });
    }

    private static List<JSONObject> questions(JSONObject robot) {
        List<JSONObject> questions = new ArrayList<JSONObject>();
        JSONArray array = robot.getJSONArray("questions");
        if (array != null) {
            for (Object o : array) {
                questions.add((JSONObject) o);
            }
        }
        return questions;
    }

    /** How many characters of the question the known question also has (0: none). */
    private static int overlap(String question, String known) {
        if (known == null) {
            return 0;
        }
        if (known.equals(question.trim())) {
            return Integer.MAX_VALUE;
        }
        int score = 0;
        for (char c : question.toCharArray()) {
            if (!Character.isWhitespace(c) && known.indexOf(c) >= 0) {
                score++;
            }
        }
        return score;
    }

    // ---- helpers ----

    static List<JSONObject> customers(JSONObject crm) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray customers = crm.getJSONArray("customers");
        if (customers != null) {
            for (Object o : customers) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    static JSONObject customer(JSONObject crm, String globalId) {
        for (JSONObject customer : customers(crm)) {
            if (globalId != null && globalId.equals(customer.getString("globalId"))) {
                return customer;
            }
        }
        return null;
    }

    private static JSONObject customerByOpp(JSONObject crm, String oppId) {
        for (JSONObject customer : customers(crm)) {
            if (oppId != null && oppId.equals(peek(peek(customer, "detail"), "directopportunityInfo").getString("oppId"))) {
                return customer;
            }
        }
        return null;
    }

    static JSONObject detail(JSONObject customer) {
        return child(customer, "detail");
    }

    private static JSONObject child(JSONObject parent, String name) {
        return CrmApi.child(parent, name);
    }

    /** The object under that name, or an empty one that is not kept (for reading). */
    private static JSONObject peek(JSONObject parent, String name) {
        JSONObject child = parent.getJSONObject(name);
        return child != null ? child : new JSONObject();
    }

    /** The list under that name, or an empty one that is not kept (for reading). */
    private static JSONArray peekList(JSONObject parent, String name) {
        JSONArray list = parent.getJSONArray(name);
        return list != null ? list : new JSONArray();
    }

    private static JSONArray list(JSONObject parent, String name) {
        JSONArray list = parent.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            parent.put(name, list);
        }
        return list;
    }

    private static List<String> list(String... parts) {
        List<String> list = new ArrayList<String>();
        for (String part : parts) {
            if (!isBlank(part)) {
                list.add(part);
            }
        }
        return list;
    }

    private static JSONObject with(String key, Object value) {
        JSONObject obj = new JSONObject();
        obj.put(key, value);
        return obj;
    }

    private static String loginId(CrmApi.CrmCall call) {
        JSONObject user = call.user();
        String id = user == null ? null : user.getString("crmLoginId");
        return id != null ? id : String.valueOf(call.session.getString("userName"));
    }

    private static String realName(CrmApi.CrmCall call) {
        JSONObject user = call.user();
        String name = user == null ? null : user.getString("userRealName");
        return name != null ? name : loginId(call);
    }

    private static <T> List<T> page(List<T> items, int start, int size) {
        int from = Math.max(0, start);
        int to = Math.min(items.size(), from + Math.max(0, size));
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(items.subList(from, to));
    }

    private static void sortByDistance(List<JSONObject> items) {
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(a.getDouble("_distance"), b.getDouble("_distance"));
            }
        });
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean isCoordinate(String s) {
        if (isBlank(s)) {
            return false;
        }
        try {
            double d = Double.parseDouble(s.trim());
            return d != 0 && !Double.isNaN(d);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static double number(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o).trim());
    }

    private static int intOf(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String join(List<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    private static String format(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.US, "%.1f", d);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
