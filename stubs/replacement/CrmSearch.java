// The CRM API's search commands (see CrmApi): the customer search of the search screens (in the caller's library
// and outside it), the GGS search, a keyword tab's search, the company name of a business card, and the phone
// area codes. All need a signed-in user (the caller: "crm.users" entry of the session, its crmLoginId).
// The customers are those of the customer commands (data "crm.customers", see CrmCustomers): "custBaseInfo"
// "companyName", "mailingAddress", "phoneArea", "phoneNumber", "contractStatus", "aliId"; "directopportunityInfo"
// "directSalesId" (the owner's crmLoginId, "" for the public pool) and "canPick"; beside "detail" "salesName" and
// "salesMobile" (the owner); the member id from "crm.members" ({"memberId", "globalId"}).
//   searchByConditions and searchGGS  {keyWords, areaCode, range ("inLibrary": the caller's own customers,
//                    "outLibrary": the others), pageStart (offset), pageSize}: the customers whose name, address,
//                    member id, phone or contact mobile holds the keyword, with that phone area code when one is
//                    given, by name; {"data": [{"globalId", "companyName", "address", "memberId", "ownerId",
//                    "ownerName", "ownerMobile", "ownerInfo", "contractStatus", "canPick", "canViewCustomerDetail"
//                    (own and public-pool customers), "uri"}], "count": all that match}
//   searchKnowledge  {keyword, pageIndex (from 0), pageSize}: the entries of "crm.knowledge" ([{"id", "title",
//                    "content"}]) whose title or content holds the keyword; {"resultData": {"content": [{"id",
//                    "title"}], "count"}}. A keyword tab of the search screen names it as its command
//                    (searchParams {"command": "searchKnowledge"} in the tab config)
//   analysisCompanyName  {companyName}: the name's core, as a search keyword: without the place names of
//                    "crm.areas" (values) at its start, a bracketed place name, and the company-form endings of
//                    "crm.search.companySuffixes" (longest first); {"keyword"}
//   getSearchAreaCodes  {}: the caller's area codes ("areaCodes" of its "crm.users" entry, else
//                    "crm.search.areaCodes"); {"areaCode": [{"name"}]}
// Codes: 100; 10400 a missing field.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class CrmSearch {

    static final int BAD_INPUT = 10400;

    private CrmSearch() {
    }

    static void register(CrmApi api) {
        CrmApi.Command customers = new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return searchCustomers(call);
            }
        };
        api.sessionCommand("searchByConditions", customers);
        api.sessionCommand("searchGGS", customers);
        api.sessionCommand("searchKnowledge", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return searchKnowledge(call);
            }
        });
        api.sessionCommand("analysisCompanyName", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                String name = call.request.getString("companyName");
                if (isBlank(name)) {
                    return CrmApi.result(BAD_INPUT, "没有公司名称", null);
                }
                JSONObject obj = new JSONObject();
                obj.put("keyword", coreName(call.crm, name));
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("getSearchAreaCodes", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject user = call.user();
                JSONArray codes = user == null ? null : user.getJSONArray("areaCodes");
                if (codes == null) {
                    codes = peek(call.crm, "search").getJSONArray("areaCodes");
                }
                JSONArray areaCode = new JSONArray();
                if (codes != null) {
                    for (Object code : codes) {
                        JSONObject item = new JSONObject();
                        item.put("name", String.valueOf(code));
                        areaCode.add(item);
                    }
                }
                JSONObject obj = new JSONObject();
                obj.put("areaCode", areaCode);
                return CrmApi.ok(obj);
            }
        });
    }

    private static JSONObject searchCustomers(CrmApi.CrmCall call) {
        JSONObject request = call.request;
        String keyword = request.getString("keyWords");
        String range = request.getString("range");
        if (isBlank(keyword) || !("inLibrary".equals(range) || "outLibrary".equals(range))) {
            return CrmApi.result(BAD_INPUT, "缺少搜索词或范围", null);
        }
        keyword = keyword.trim().toLowerCase();
        String areaCode = request.getString("areaCode");
        String me = loginId(call);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject customer : CrmCustomers.customers(call.crm)) {
            JSONObject detail = peek(customer, "detail");
            JSONObject base = peek(detail, "custBaseInfo");
            String owner = peek(detail, "directopportunityInfo").getString("directSalesId");
            boolean mine = !isBlank(owner) && owner.equals(me);
            if (mine != "inLibrary".equals(range)) {
                continue;
            }
            if (!isBlank(areaCode) && !areaCode.trim().equals(base.getString("phoneArea"))) {
                continue;
            }
            if (matches(call.crm, customer, keyword)) {
                found.add(customer);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return name(a).compareTo(name(b));
            }
        });
        int start = Math.max(0, intOf(request.getString("pageStart"), 0));
        int size = Math.max(0, intOf(request.getString("pageSize"), 10));
        JSONArray data = new JSONArray();
        for (int i = start; i < found.size() && i < start + size; i++) {
            data.add(row(call.crm, found.get(i), me));
        }
        JSONObject obj = new JSONObject();
        obj.put("data", data);
        obj.put("count", found.size());
        return CrmApi.ok(obj);
    }

    private static boolean matches(JSONObject crm, JSONObject customer, String keyword) {
        JSONObject detail = peek(customer, "detail");
        JSONObject base = peek(detail, "custBaseInfo");
        List<String> texts = new ArrayList<String>();
        texts.add(base.getString("companyName"));
        texts.add(base.getString("mailingAddress"));
        texts.add(base.getString("phoneNumber"));
        texts.add(memberId(crm, customer));
        JSONArray linkmen = detail.getJSONArray("linkmen");
        if (linkmen != null) {
            for (Object o : linkmen) {
                texts.add(((JSONObject) o).getString("mobile"));
                texts.add(((JSONObject) o).getString("phone"));
            }
        }
        for (String text : texts) {
            if (text != null && text.toLowerCase().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject row(JSONObject crm, JSONObject customer, String me) {
        JSONObject detail = peek(customer, "detail");
        JSONObject base = peek(detail, "custBaseInfo");
        JSONObject opp = peek(detail, "directopportunityInfo");
        String owner = opp.getString("directSalesId");
        boolean open = isBlank(owner);
        String globalId = customer.getString("globalId");
        JSONObject row = new JSONObject();
        row.put("globalId", globalId);
        row.put("companyName", base.getString("companyName"));
        row.put("address", base.getString("mailingAddress"));
        row.put("memberId", memberId(crm, customer));
        row.put("ownerId", open ? "" : owner);
        row.put("ownerName", open ? "" : customer.getString("salesName"));
        row.put("ownerMobile", open ? "" : customer.getString("salesMobile"));
        row.put("ownerInfo", open ? "公海客户" : "归属：" + (isBlank(customer.getString("salesName")) ? owner : customer.getString("salesName")));
        row.put("contractStatus", intOf(base.getString("contractStatus"), -1));
        row.put("canPick", open || opp.getBooleanValue("canPick"));
        row.put("canViewCustomerDetail", open || owner.equals(me));
        row.put("uri", "widget://customerDetail?globalId=" + globalId);
        return row;
    }

    private static JSONObject searchKnowledge(CrmApi.CrmCall call) {
        String keyword = call.request.getString("keyword");
        if (isBlank(keyword)) {
            return CrmApi.result(BAD_INPUT, "没有搜索词", null);
        }
        keyword = keyword.trim().toLowerCase();
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray knowledge = call.crm.getJSONArray("knowledge");
        if (knowledge != null) {
            for (Object o : knowledge) {
                JSONObject entry = (JSONObject) o;
                String title = String.valueOf(entry.getString("title")).toLowerCase();
                String content = String.valueOf(entry.getString("content")).toLowerCase();
                if (title.contains(keyword) || content.contains(keyword)) {
                    found.add(entry);
                }
            }
        }
        int size = Math.max(1, intOf(call.request.getString("pageSize"), 10));
        int start = Math.max(0, intOf(call.request.getString("pageIndex"), 0)) * size;
        JSONArray content = new JSONArray();
        for (int i = start; i < found.size() && i < start + size; i++) {
            JSONObject item = new JSONObject();
            item.put("id", found.get(i).getString("id"));
            item.put("title", found.get(i).getString("title"));
            content.add(item);
        }
        JSONObject resultData = new JSONObject();
        resultData.put("content", content);
        resultData.put("count", found.size());
        JSONObject obj = new JSONObject();
        obj.put("resultData", resultData);
        return CrmApi.ok(obj);
    }

    /** The name without a leading place name, a bracketed place name and the company-form ending. */
    static String coreName(JSONObject crm, String name) {
        String core = name.trim();
        List<String> places = new ArrayList<String>();
        JSONArray areas = crm.getJSONArray("areas");
        if (areas != null) {
            for (Object o : areas) {
                String value = ((JSONObject) o).getString("value");
                if (!isBlank(value)) {
                    places.add(value.trim());
                }
            }
        }
        byLengthDown(places);
        boolean cut = true;
        while (cut) {
            cut = false;
            for (String place : places) {
                if (core.length() > place.length() && core.startsWith(place)) {
                    core = core.substring(place.length()).trim();
                    cut = true;
                    break;
                }
            }
        }
        for (String place : places) {
            for (String bracket : new String[]{"(" + place + ")", "（" + place + "）"}) {
                core = core.replace(bracket, "").trim();
            }
        }
        List<String> suffixes = new ArrayList<String>();
        JSONArray given = peek(crm, "search").getJSONArray("companySuffixes");
        if (given != null) {
            for (Object o : given) {
                suffixes.add(String.valueOf(o));
            }
        }
        byLengthDown(suffixes);
        for (String suffix : suffixes) {
            if (core.length() > suffix.length() && core.toLowerCase().endsWith(suffix.toLowerCase())) {
                core = core.substring(0, core.length() - suffix.length()).trim();
                break;
            }
        }
        while (core.endsWith(",") || core.endsWith("，")) {
            core = core.substring(0, core.length() - 1).trim();
        }
        return core.isEmpty() ? name.trim() : core;
    }

    // ---- helpers ----

    private static String memberId(JSONObject crm, JSONObject customer) {
        JSONArray members = crm.getJSONArray("members");
        if (members != null) {
            for (Object o : members) {
                JSONObject member = (JSONObject) o;
                if (customer.getString("globalId") != null && customer.getString("globalId").equals(member.getString("globalId"))) {
                    return member.getString("memberId");
                }
            }
        }
        return "";
    }

    private static String name(JSONObject customer) {
        String name = peek(peek(customer, "detail"), "custBaseInfo").getString("companyName");
        return name == null ? "" : name;
    }

    private static void byLengthDown(List<String> texts) {
        Collections.sort(texts, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
    }

    static String loginId(CrmApi.CrmCall call) {
        JSONObject user = call.user();
        String id = user == null ? null : user.getString("crmLoginId");
        return id != null ? id : String.valueOf(call.session.getString("userName"));
    }

    /** The object under that name, or an empty one that is not kept (for reading). */
    static JSONObject peek(JSONObject parent, String name) {
        JSONObject child = parent.getJSONObject(name);
        return child != null ? child : new JSONObject();
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static int intOf(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
