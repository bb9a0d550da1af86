// Stand-in for the map SDK's search services, which no registry serves: the address at a point, asked of
// the app's server (see ServiceSettings): GET /amap/regeo?location=lat,lng&radius=metres. The answer's
// object gives formatAddress, country, province, city, cityCode, district, adCode, township, neighborhood
// and pois (each as ServiceSettings.toPoiItem reads it).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("location", query.getPoint().getLatitude() + "," + query.getPoint().getLongitude());
        params.put("radius", String.valueOf((int) query.getRadius()));
        JSONObject answer = ServiceSettings.getInstance().request("/amap/regeo", params);
        List<PoiItem> pois = new ArrayList<PoiItem>();
        JSONArray array = answer.getJSONArray("pois");
        for (int i = 0; array != null && i < array.size(); i++) {
            pois.add(ServiceSettings.toPoiItem(array.getJSONObject(i)));
        }
        return new RegeocodeAddress(answer.getString("formatAddress"), answer.getString("country"),
                answer.getString("province"), answer.getString("city"), answer.getString("cityCode"),
                answer.getString("district"), answer.getString("adCode"), answer.getString("township"),
                answer.getString("neighborhood"), pois);
    }

    /** Asks on a worker thread; the listener hears the result on the main thread. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread("amap-regeo") {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code = AMapException.CODE_AMAP_SUCCESS;
                try {
                    result = new RegeocodeResult(query, getFromLocation(query));
                } catch (AMapException e) {
                    code = e.getErrorCode();
                }
                final RegeocodeResult answer = result;
                final int rCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(answer, rCode);
                        }
                    }
                });
            }
        }.start();
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
