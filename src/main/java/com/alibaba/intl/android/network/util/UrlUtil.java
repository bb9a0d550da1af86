package com.alibaba.intl.android.network.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class UrlUtil {

    /**
     * System property naming the base URL (scheme, host, port and an optional path) of the server that
     * every request of the network layer goes to, e.g. http://127.0.0.1:8090.
     */
    public static final String KEY_SERVER_BASE_URL = "ocean.baseUrl";

    /**
     * Appends the parameters to the URL's query, URL-encoded, in the map's order.
     * {@code buildGetUrl("http://h/a?x=1", {b:"c d"})} gives {@code http://h/a?x=1&b=c%20d}.
     */
    public static String buildGetUrl(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        String query = builder.build().getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        String head = hash < 0 ? url : url.substring(0, hash);
        String separator = head.indexOf('?') < 0 ? "?" : (head.endsWith("?") || head.endsWith("&") ? "" : "&");
        return head + separator + query + fragment;
    }

    /**
     * The address a request is really sent to: the path and query of the URL on the server of the
     * setting {@link #KEY_SERVER_BASE_URL}. An address on this machine is kept. Without the setting
     * nothing is sent.
     */
    public static String toServerUrl(String url) throws IOException {
        URL target = new URL(url);
        String host = target.getHost();
        if ("127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host)) {
            return url;
        }
        String base = System.getProperty(KEY_SERVER_BASE_URL);
        if (TextUtils.isEmpty(base)) {
            throw new IOException(KEY_SERVER_BASE_URL + " is not set, nothing is sent to " + host);
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (url.startsWith(base + "/") || url.equals(base)) {
            return url;
        }
        String file = target.getFile();
        return base + (TextUtils.isEmpty(file) ? "/" : file);
    }
}
