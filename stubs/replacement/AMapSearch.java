// The replacement server's answers to the map SDK stand-in's searches (see com.amap.api.services), from the
// places in the run's data file: {"amap": {"places": [{"id", "title", "snippet", "latitude", "longitude",
// "type", "country", "provinceName", "provinceCode", "cityName", "cityCode", "adName", "adCode",
// "township", "neighborhood", "address", "postcode", "direction"}, ...]}}.
// GET /amap/regeo?location=lat,lng&radius=metres: the places within the radius, nearest first (each with
// its distance), and the address of the nearest of them (all empty when none is that near).
// GET /amap/poi?keywords=..&types=..&city=..&page=..&pageSize=..: the places whose title or snippet holds
// the keyword, of the type (if given) and in the city (its name, city code or area code; empty: any),
// one page of them (pages from 0) and the page count; when the city has none, the cities that have.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AMapSearch implements ReplacementServer.Handler {

    private static final double EARTH_RADIUS_M = 6371000;

    @Override
    public ReplacementServer.Reply handle(ReplacementServer.Request request, Store store) {
        List<JSONObject> places = places(store);
        if (request.path.startsWith("/amap/regeo")) {
            return regeo(request.query, places);
        }
        if (request.path.startsWith("/amap/poi")) {
            return poi(request.query, places);
        }
        return error(404, "no such search: " + request.path);
    }

    private static List<JSONObject> places(Store store) {
        List<JSONObject> places = new ArrayList<JSONObject>();
        synchronized (store.data()) {
            JSONObject amap = store.data().getJSONObject("amap");
            JSONArray array = amap == null ? null : amap.getJSONArray("places");
            for (int i = 0; array != null && i < array.size(); i++) {
                places.add(new JSONObject(new LinkedHashMap<String, Object>(array.getJSONObject(i))));
            }
        }
        return places;
    }

    private static ReplacementServer.Reply regeo(Map<String, String> query, List<JSONObject> places) {
        String location = query.get("location");
        String[] parts = location == null ? new String[0] : location.split(",");
        if (parts.length != 2) {
            return error(400, "location must be latitude,longitude");
        }
        final double lat;
        final double lng;
        double radius;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
            radius = query.get("radius") == null ? 1000 : Double.parseDouble(query.get("radius"));
        } catch (NumberFormatException e) {
            return error(400, "bad number: " + e.getMessage());
        }
        List<JSONObject> near = new ArrayList<JSONObject>();
        for (JSONObject place : places) {
            double d = distance(lat, lng, number(place, "latitude"), number(place, "longitude"));
            if (d <= radius) {
                place.put("distance", (int) Math.round(d));
                near.add(place);
            }
        }
        Collections.sort(near, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("distance") - b.getIntValue("distance");
            }
        });
        JSONObject answer = new JSONObject();
        if (!near.isEmpty()) {
            JSONObject nearest = near.get(0);
            answer.put("formatAddress", nearest.getString("address"));
            answer.put("country", nearest.getString("country"));
            answer.put("province", nearest.getString("provinceName"));
            answer.put("city", nearest.getString("cityName"));
            answer.put("cityCode", nearest.getString("cityCode"));
            answer.put("district", nearest.getString("adName"));
            answer.put("adCode", nearest.getString("adCode"));
            answer.put("township", nearest.getString("township"));
            answer.put("neighborhood", nearest.getString("neighborhood"));
        }
        answer.put("pois", new JSONArray(new ArrayList<Object>(near)));
        return ReplacementServer.Reply.json(200, answer);
    }

    private static ReplacementServer.Reply poi(Map<String, String> query, List<JSONObject> places) {
        String keyword = lower(query.get("keywords"));
        String type = lower(query.get("types"));
        String city = query.get("city") == null ? "" : query.get("city").trim();
        int page;
        int pageSize;
        try {
            page = query.get("page") == null ? 0 : Integer.parseInt(query.get("page"));
            pageSize = query.get("pageSize") == null ? 20 : Integer.parseInt(query.get("pageSize"));
        } catch (NumberFormatException e) {
            return error(400, "bad number: " + e.getMessage());
        }
        if (keyword.isEmpty() || page < 0 || pageSize <= 0) {
            return error(400, "a keyword, a page from 0 and a positive page size are needed");
        }
        List<Object> found = new ArrayList<Object>();
        Map<String, JSONObject> elsewhere = new LinkedHashMap<String, JSONObject>();
        for (JSONObject place : places) {
            boolean matches = (lower(place.getString("title")).contains(keyword)
                    || lower(place.getString("snippet")).contains(keyword))
                    && (type.isEmpty() || lower(place.getString("type")).contains(type));
            if (!matches) {
                continue;
            }
            if (city.isEmpty() || city.equals(place.getString("cityName")) || city.equals(place.getString("cityCode"))
                    || city.equals(place.getString("adCode"))) {
                found.add(place);
            } else if (place.getString("cityCode") != null && !elsewhere.containsKey(place.getString("cityCode"))) {
                JSONObject suggestion = new JSONObject();
                suggestion.put("cityName", place.getString("cityName"));
                suggestion.put("cityCode", place.getString("cityCode"));
                suggestion.put("adCode", place.getString("adCode"));
                elsewhere.put(place.getString("cityCode"), suggestion);
            }
        }
        int from = Math.min(found.size(), page * pageSize);
        int to = Math.min(found.size(), from + pageSize);
        JSONObject answer = new JSONObject();
        answer.put("pois", new JSONArray(new ArrayList<Object>(found.subList(from, to))));
        answer.put("pageCount", (found.size() + pageSize - 1) / pageSize);
        answer.put("suggestionCities", new JSONArray(found.isEmpty()
                ? new ArrayList<Object>(elsewhere.values()) : new ArrayList<Object>()));
        return ReplacementServer.Reply.json(200, answer);
    }

    private static ReplacementServer.Reply error(int status, String message) {
        JSONObject body = new JSONObject();
        body.put("error", message);
        return ReplacementServer.Reply.json(status, body);
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase();
    }

    private static double number(JSONObject json, String key) {
        Double value = json.getDouble(key);
        return value == null ? Double.NaN : value;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }
}
