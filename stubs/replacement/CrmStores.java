// The CRM API's store allocation commands of the city partners (see CrmApi): the sign tabs of the store map, the
// filter tabs of the store list, the store search (near a point, by keyword, by the chosen filters), a store's
// detail, the partner list and the allocation of stores to a partner. All need a signed-in user; only a city
// sales or area manager (crmRoleId "city_partner_sales" or "city_partner_area_manager" of the caller's
// "crm.users" entry) may allocate.
// It answers from the data file's "crm.stores" object and keeps there what it is sent:
//   signMenu    [{"id", "value", "match"}]: the store map's tabs (getSignMenuData)
//   menu        [{"id", "value", "match", "subcatalog": [{"id", "value", "isAll", "match", "subcatalog"}]}]: the
//               store list's filter tabs (getMenuData); a menu item's "match" chooses stores: {"field" (a store's
//               field), "equals"} or {"field", "min", "max"} (numbers, either may be left out); an item without
//               one (an "all" item, a tab itself) chooses every store
//   list        [{"storeId", "storeName", "storeType", "address", "phone", "partnerId", "isSign", "buyGMV",
//               "vacantTime" (hours), "latitude", "longitude", "allocatable" (false: may not be allocated, with
//               "lockReason")}]: the stores; an allocation sets "partnerId" and appends to "allocations"
//               [{"partnerId", "from", "reason", "by", "time"}]
//   partners    [{"partnerId", "partner" (name), "phone"}]: the partners; a partner's "buyGMV" is the sum of its
//               stores'
//   searchStoresByCondition  {id1.., keyWord, latitude, longitude, pageNo (from 0), pageSize}: the stores that every
//               given menu id chooses and whose name or address holds the keyword, nearest to the point first
//               (else by name); {"dataList": [{"storeId", "storeName", "storeType", "address", "partner",
//               "partnerId", "buyGMV", "vacantTime", "isSign", "latitude", "longitude"}], "pageNo", "hasNext"}
//   getStoreDetailInfo  {storeId}: the store's fields with its partner's name ("partner")
//   getPartnerInfoList  {pageNo (from 0), pageSize, keyWord}: the partners (whose name or phone holds the keyword),
//               by name; {"dataList": [{"partnerId", "partner", "phone", "buyGMV"}], "pageNo", "hasNext"}
//   saveAllocatedStores  {storeIds (joined by ","), partnerId, reason (10 characters at least)}: gives the stores to
//               the partner; none is allocated when one may not be (1009, the memo names it and its reason)
// Codes: 100; 1009 a store may not be allocated; 10400 a missing or wrong field; 10403 not allowed for the
// caller; 10404 no such store or partner.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class CrmStores {

    static final int NOT_ALLOCATABLE = 1009;
    static final int BAD_INPUT = 10400;
    static final int REFUSED = 10403;
    static final int NOT_FOUND = 10404;

    private CrmStores() {
    }

    static void register(CrmApi api) {
        api.sessionCommand("getSignMenuData", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return CrmApi.ok(menu(stores(call), "signMenu"));
            }
        });
        api.sessionCommand("getMenuData", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return CrmApi.ok(menu(stores(call), "menu"));
            }
        });
        api.sessionCommand("searchStoresByCondition", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return search(call);
            }
        });
        api.sessionCommand("getStoreDetailInfo", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                JSONObject store = store(stores(call), call.request.getString("storeId"));
                if (store == null) {
                    return CrmApi.result(NOT_FOUND, "没有这个门店", null);
                }
                JSONObject obj = new JSONObject();
                obj.putAll(store);
                obj.remove("allocations");
                obj.put("partner", partnerName(stores(call), store.getString("partnerId")));
                return CrmApi.ok(obj);
            }
        });
        api.sessionCommand("getPartnerInfoList", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return partners(call);
            }
        });
        api.sessionCommand("saveAllocatedStores", new CrmApi.Command() {
            @Override
            public JSONObject run(CrmApi.CrmCall call) {
                return allocate(call);
            }
        });
    }

    private static JSONObject stores(CrmApi.CrmCall call) {
        return CrmApi.child(call.crm, "stores");
    }

    private static JSONObject menu(JSONObject stores, String name) {
        JSONArray menu = stores.getJSONArray(name);
        JSONObject obj = new JSONObject();
        obj.put("menuList", menu == null ? new JSONArray() : menu);
        return obj;
    }

    // ---- search

    private static JSONObject search(CrmApi.CrmCall call) {
        JSONObject request = call.request;
        JSONObject stores = stores(call);
        List<JSONObject> matches = new ArrayList<JSONObject>();
        for (int i = 1; request.containsKey("id" + i); i++) {
            String id = request.getString("id" + i);
            if (!CrmSearch.isBlank(id)) {
                JSONObject item = find(stores.getJSONArray("menu"), id);
                if (item == null) {
                    item = find(stores.getJSONArray("signMenu"), id);
                }
                if (item == null) {
                    return CrmApi.result(BAD_INPUT, "没有这个筛选项：" + id, null);
                }
                if (item.getJSONObject("match") != null) {
                    matches.add(item.getJSONObject("match"));
                }
            }
        }
        String keyword = request.getString("keyWord");
        keyword = CrmSearch.isBlank(keyword) ? null : keyword.trim().toLowerCase();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : list(stores, "list")) {
            JSONObject store = (JSONObject) o;
            if (keyword != null && !String.valueOf(store.getString("storeName")).toLowerCase().contains(keyword)
                    && !String.valueOf(store.getString("address")).toLowerCase().contains(keyword)) {
                continue;
            }
            boolean chosen = true;
            for (JSONObject match : matches) {
                chosen &= matches(store, match);
            }
            if (chosen) {
                found.add(store);
            }
        }
        final Double lat = coordinate(request.getString("latitude"));
        final Double lng = coordinate(request.getString("longitude"));
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if (lat != null && lng != null) {
                    return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
                }
                return String.valueOf(a.getString("storeName")).compareTo(String.valueOf(b.getString("storeName")));
            }
        });
        int pageNo = Math.max(0, CrmSearch.intOf(request.getString("pageNo"), 0));
        int size = Math.max(1, CrmSearch.intOf(request.getString("pageSize"), 10));
        JSONArray dataList = new JSONArray();
        for (int i = pageNo * size; i < found.size() && i < (pageNo + 1) * size; i++) {
            dataList.add(row(stores, found.get(i)));
        }
        JSONObject obj = new JSONObject();
        obj.put("dataList", dataList);
        obj.put("pageNo", String.valueOf(pageNo));
        obj.put("hasNext", found.size() > (pageNo + 1) * size);
        return CrmApi.ok(obj);
    }

    private static JSONObject row(JSONObject stores, JSONObject store) {
        JSONObject row = new JSONObject();
        row.put("storeId", store.getString("storeId"));
        row.put("storeName", store.getString("storeName"));
        row.put("storeType", store.getString("storeType") == null ? "" : store.getString("storeType"));
        row.put("address", store.getString("address"));
        row.put("partnerId", store.getString("partnerId"));
        row.put("partner", partnerName(stores, store.getString("partnerId")));
        row.put("buyGMV", store.getString("buyGMV") == null ? "0" : store.getString("buyGMV"));
        row.put("vacantTime", String.valueOf(CrmSearch.intOf(store.getString("vacantTime"), 0)));
        row.put("isSign", store.getBooleanValue("isSign"));
        row.put("latitude", store.getString("latitude"));
        row.put("longitude", store.getString("longitude"));
        return row;
    }

    private static boolean matches(JSONObject store, JSONObject match) {
        String field = match.getString("field");
        if (field == null) {
            return true;
        }
        Object value = store.get(field);
        if (match.containsKey("equals")) {
            return value != null && String.valueOf(value).equals(String.valueOf(match.get("equals")));
        }
        BigDecimal number;
        try {
            number = new BigDecimal(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return false;
        }
        if (match.containsKey("min") && number.compareTo(new BigDecimal(String.valueOf(match.get("min")))) < 0) {
            return false;
        }
        return !match.containsKey("max") || number.compareTo(new BigDecimal(String.valueOf(match.get("max")))) <= 0;
    }

    private static JSONObject find(JSONArray items, String id) {
        if (items != null) {
            for (Object o : items) {
                JSONObject item = (JSONObject) o;
                if (id.equals(item.getString("id"))) {
                    return item;
                }
                JSONObject inside = find(item.getJSONArray("subcatalog"), id);
                if (inside != null) {
                    return inside;
                }
            }
        }
        return null;
    }

    // ---- partners

    private static JSONObject partners(CrmApi.CrmCall call) {
        JSONObject stores = stores(call);
        String keyword = call.request.getString("keyWord");
        keyword = CrmSearch.isBlank(keyword) ? null : keyword.trim().toLowerCase();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : list(stores, "partners")) {
            JSONObject partner = (JSONObject) o;
            if (keyword == null || String.valueOf(partner.getString("partner")).toLowerCase().contains(keyword)
                    || String.valueOf(partner.getString("phone")).contains(keyword)) {
                found.add(partner);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return String.valueOf(a.getString("partner")).compareTo(String.valueOf(b.getString("partner")));
            }
        });
        int pageNo = Math.max(0, CrmSearch.intOf(call.request.getString("pageNo"), 0));
        int size = Math.max(1, CrmSearch.intOf(call.request.getString("pageSize"), 10));
        JSONArray dataList = new JSONArray();
        for (int i = pageNo * size; i < found.size() && i < (pageNo + 1) * size; i++) {
            JSONObject partner = found.get(i);
            JSONObject row = new JSONObject();
            row.put("partnerId", partner.getString("partnerId"));
            row.put("partner", partner.getString("partner"));
            row.put("phone", partner.getString("phone"));
            row.put("buyGMV", totalGmv(stores, partner.getString("partnerId")).toPlainString());
            dataList.add(row);
        }
        JSONObject obj = new JSONObject();
        obj.put("dataList", dataList);
        obj.put("pageNo", String.valueOf(pageNo));
        obj.put("hasNext", found.size() > (pageNo + 1) * size);
        return CrmApi.ok(obj);
    }

    private static BigDecimal totalGmv(JSONObject stores, String partnerId) {
        BigDecimal total = BigDecimal.ZERO;
        for (Object o : list(stores, "list")) {
            JSONObject store = (JSONObject) o;
            if (partnerId != null && partnerId.equals(store.getString("partnerId"))) {
                try {
                    total = total.add(new BigDecimal(String.valueOf(store.get("buyGMV")).trim()));
                } catch (NumberFormatException e) {
                    // a store without a GMV adds nothing
                }
            }
        }
        return total;
    }

    private static JSONObject partner(JSONObject stores, String partnerId) {
        for (Object o : list(stores, "partners")) {
            if (partnerId != null && partnerId.equals(((JSONObject) o).getString("partnerId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String partnerName(JSONObject stores, String partnerId) {
        JSONObject partner = partner(stores, partnerId);
        return partner == null ? "" : partner.getString("partner");
    }

    // ---- allocation

    private static JSONObject allocate(CrmApi.CrmCall call) {
        JSONObject user = call.user();
        String role = user == null ? null : user.getString("crmRoleId");
        if (!"city_partner_sales".equals(role) && !"city_partner_area_manager".equals(role)) {
            return CrmApi.result(REFUSED, "没有分配门店的权限", null);
        }
        JSONObject stores = stores(call);
        String storeIds = call.request.getString("storeIds");
        String reason = call.request.getString("reason");
        if (CrmSearch.isBlank(storeIds)) {
            return CrmApi.result(BAD_INPUT, "没有要分配的门店", null);
        }
        if (reason == null || reason.trim().length() < 10) {
            return CrmApi.result(BAD_INPUT, "调整原因至少10个字", null);
        }
        String partnerId = call.request.getString("partnerId");
        if (partner(stores, partnerId) == null) {
            return CrmApi.result(NOT_FOUND, "没有这个合伙人", null);
        }
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        StringBuilder locked = new StringBuilder();
        for (String id : storeIds.split(",")) {
            JSONObject store = store(stores, id.trim());
            if (store == null) {
                return CrmApi.result(NOT_FOUND, "没有这个门店：" + id.trim(), null);
            }
            if (store.containsKey("allocatable") && !store.getBooleanValue("allocatable")) {
                locked.append(locked.length() > 0 ? "\n" : "").append(store.getString("storeName"));
                if (!CrmSearch.isBlank(store.getString("lockReason"))) {
                    locked.append("：").append(store.getString("lockReason"));
                }
            }
            chosen.add(store);
        }
        if (locked.length() > 0) {
            return CrmApi.result(NOT_ALLOCATABLE, "以下门店不能分配：\n" + locked, null);
        }
        long now = System.currentTimeMillis();
        for (JSONObject store : chosen) {
            JSONObject allocation = new JSONObject();
            allocation.put("partnerId", partnerId);
            allocation.put("from", store.getString("partnerId"));
            allocation.put("reason", reason.trim());
            allocation.put("by", CrmSearch.loginId(call));
            allocation.put("time", now);
            JSONArray allocations = store.getJSONArray("allocations");
            if (allocations == null) {
                allocations = new JSONArray();
                store.put("allocations", allocations);
            }
            allocations.add(allocation);
            store.put("partnerId", partnerId);
        }
        return CrmApi.ok(null);
    }

    // ---- helpers

    private static JSONObject store(JSONObject stores, String storeId) {
        for (Object o : list(stores, "list")) {
            if (storeId != null && storeId.equals(((JSONObject) o).getString("storeId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONArray list(JSONObject parent, String name) {
        JSONArray list = parent.getJSONArray(name);
        return list != null ? list : new JSONArray();
    }

    private static Double coordinate(String text) {
        try {
            return CrmSearch.isBlank(text) ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double distance(double lat, double lng, JSONObject store) {
        Double sLat = coordinate(store.getString("latitude"));
        Double sLng = coordinate(store.getString("longitude"));
        if (sLat == null || sLng == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(sLat - lat);
        double dLng = Math.toRadians(sLng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(sLat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
