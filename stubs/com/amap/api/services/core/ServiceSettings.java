// Stand-in for the map SDK's search services, which no registry serves. Geocoding and place search ask the
// app's server: its base URL is the system property amap.baseUrl (the replacement server's address in a run
// or test, e.g. http://127.0.0.1:8090). This class sends those requests and reads their JSON answers.
package com.amap.api.services.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceSettings {
    public static final String BASE_URL_PROPERTY = "amap.baseUrl";

    private static final ServiceSettings INSTANCE = new ServiceSettings();

    private volatile String apiKey;

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public void setApiKey(String key) {
        apiKey = key;
    }

    public String getApiKey() {
        return apiKey;
    }

    /** GET base + path with the given query; answers the JSON object that the server sent. */
    public JSONObject request(String path, LinkedHashMap<String, String> query) throws AMapException {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.length() == 0) {
            throw new AMapException("no search server set (" + BASE_URL_PROPERTY + ")",
                    AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION);
        }
        StringBuilder url = new StringBuilder(base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
        url.append(path);
        char sep = '?';
        try {
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getValue() != null) {
                    url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    sep = '&';
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new AMapException(e.getMessage(), AMapException.CODE_AMAP_CLIENT_ERROR_PROTOCOL);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new AMapException("server answered " + status, AMapException.CODE_AMAP_SERVICE_UNKNOWN_ERROR);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject answer = JSON.parseObject(out.toString("UTF-8"));
            if (answer == null) {
                throw new AMapException("empty answer", AMapException.CODE_AMAP_CLIENT_ERROR_PROTOCOL);
            }
            return answer;
        } catch (IOException e) {
            throw new AMapException(e.toString(), AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION);
        } catch (RuntimeException e) {
            throw new AMapException(e.toString(), AMapException.CODE_AMAP_CLIENT_ERROR_PROTOCOL);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A place from the server's JSON: id, title, snippet, latitude, longitude and its area. */
    public static PoiItem toPoiItem(JSONObject json) {
        PoiItem item = new PoiItem(json.getString("id"),
                new LatLonPoint(number(json, "latitude"), number(json, "longitude")),
                json.getString("title"), json.getString("snippet"));
        item.setProvinceName(json.getString("provinceName"));
        item.setProvinceCode(json.getString("provinceCode"));
        item.setCityName(json.getString("cityName"));
        item.setCityCode(json.getString("cityCode"));
        item.setAdName(json.getString("adName"));
        item.setAdCode(json.getString("adCode"));
        item.setDirection(json.getString("direction"));
        item.setPostcode(json.getString("postcode"));
        if (json.containsKey("distance")) {
            item.setDistance(json.getIntValue("distance"));
        }
        return item;
    }

    private static double number(JSONObject json, String key) {
        Double value = json.getDouble(key);
        return value == null ? 0 : value;
    }
}
