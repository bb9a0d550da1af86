package com.alibaba.icbu.ocr.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP calls to the gateway. The gateway's address is the system property ocean.baseUrl (for
 * example http://127.0.0.1:8090): a request keeps the path of the URL it is given and goes to that
 * address. Without the setting nothing is sent and an IOException is thrown.
 */
public class HttpUtil {
    public static final String BASE_URL_PROPERTY = "ocean.baseUrl";

    private static final int TIMEOUT = 15000;

    /**
     * The gateway URL for a path or a full URL, e.g. "https://host/openapi/a" becomes
     * "<ocean.baseUrl>/openapi/a".
     */
    public static String gatewayUrl(String url) throws IOException {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.length() == 0) {
            throw new IOException(BASE_URL_PROPERTY + " is not set");
        }
        String path = url;
        int scheme = url.indexOf("://");
        if (scheme >= 0) {
            int slash = url.indexOf('/', scheme + 3);
            path = slash < 0 ? "/" : url.substring(slash);
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * GET with the parameters URL-encoded in the query. Returns the answer's body whatever its
     * status, since the gateway reports errors in the body.
     */
    public static String getMethod(String url, Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                query.append(query.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        String target = gatewayUrl(url);
        if (query.length() > 0) {
            target += (target.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("GET");
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The body of the answer, from the error stream when the status is not 2xx.
     */
    public static String readBody(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
