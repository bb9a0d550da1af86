// Stand-in for the map SDK's search services, which no registry serves: place search by keyword, asked of
// the app's server (see ServiceSettings): GET /amap/poi?keywords=..&types=..&city=..&page=..&pageSize=..
// (pages count from 0). The answer's object gives pois (each as ServiceSettings.toPoiItem reads it),
// suggestionCities (cityName, cityCode, adCode) and pageCount.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public PoiResult searchPOI() throws AMapException {
        Query asked = query;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("keywords", asked.keyword);
        params.put("types", asked.type);
        params.put("city", asked.city);
        params.put("page", String.valueOf(asked.pageNum));
        params.put("pageSize", String.valueOf(asked.pageSize));
        JSONObject answer = ServiceSettings.getInstance().request("/amap/poi", params);
        ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
        JSONArray array = answer.getJSONArray("pois");
        for (int i = 0; array != null && i < array.size(); i++) {
            pois.add(ServiceSettings.toPoiItem(array.getJSONObject(i)));
        }
        List<SuggestionCity> cities = new ArrayList<SuggestionCity>();
        array = answer.getJSONArray("suggestionCities");
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject city = array.getJSONObject(i);
            cities.add(new SuggestionCity(city.getString("cityName"), city.getString("cityCode"),
                    city.getString("adCode")));
        }
        return new PoiResult(asked, pois, cities, answer.getIntValue("pageCount"));
    }

    /** Searches on a worker thread; the listener hears the result on the main thread. */
    public void searchPOIAsyn() {
        new Thread("amap-poi") {
            @Override
            public void run() {
                PoiResult result = null;
                int code = AMapException.CODE_AMAP_SUCCESS;
                try {
                    result = searchPOI();
                } catch (AMapException e) {
                    code = e.getErrorCode();
                }
                final PoiResult answer = result;
                final int rCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(answer, rCode);
                        }
                    }
                });
            }
        }.start();
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** Keyword, type and city (empty: everywhere) of a search, and the page asked for. */
    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageSize = 20;
        int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCategory() {
            return type;
        }

        public String getCity() {
            return city;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query other = (Query) o;
            return eq(keyword, other.keyword) && eq(type, other.type) && eq(city, other.city)
                    && pageSize == other.pageSize && pageNum == other.pageNum;
        }

        @Override
        public int hashCode() {
            return (keyword == null ? 0 : keyword.hashCode()) * 31 + pageNum;
        }

        private static boolean eq(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }
}
