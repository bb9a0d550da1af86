/*
 * Opens and configures HttpURLConnection objects for the network channels. All four public
 * overloads feed internalOpenConnection and differ only in the stream-download flag and whether
 * rpcParams are passed. That method builds the URL and applies the per-channel TLS settings
 * through handleHttpsURLConnection when the connection is HTTPS. It then sets timeouts and
 * headers, and for POST writes the form-encoded parameters into the body. The caller gets back a
 * connection whose body, if any, is already written and reads the response itself.
 */
package com.alibaba.intl.android.network.channel;

import android.net.Uri;

import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.network.http.ssl.SSLBuilder;
import com.alibaba.intl.android.network.util.UrlUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpConnectionManager {

    /**
     * Timeouts in milliseconds: 8 s to connect, 15 s to read.
     */
    public static final int DEFAULT_CONN_TIME_OUT = 8000;
    public static final int DEFAULT_READ_TIME_OUT = 15000;
    public static final int DEFAULT_WRITE_TIME_OUT = 15000;

    public static HttpURLConnection openConnectionForStream(String url, String reqMethod, Map<String, String> headers, String channel) throws IOException {
        return internalOpenConnection(true, url, reqMethod, headers, null, channel);
    }

    public static HttpURLConnection openConnectionForStream(String url, String reqMethod, Map<String, String> headers, Map<String, String> rpcParams, String channel) throws IOException {
        return internalOpenConnection(true, url, reqMethod, headers, rpcParams, channel);
    }

    public static HttpURLConnection openConnection(String url, String reqMethod, Map<String, String> headers, String channel) throws IOException {
        return internalOpenConnection(false, url, reqMethod, headers, null, channel);
    }

    public static HttpURLConnection openConnection(String url, String reqMethod, Map<String, String> headers, Map<String, String> rpcParams, String channel) throws IOException {
        return internalOpenConnection(false, url, reqMethod, headers, rpcParams, channel);
    }

    private static HttpURLConnection internalOpenConnection(boolean downloadStream, String url, String reqMethod, Map<String, String> headers, Map<String, String> rpcParams, String channel) throws IOException {
        // Every method other than GET, compared ignoring case, is sent as POST, so "PUT" or null
        // both produce a POST with a form body.
        boolean isPostReq = true;
        if ( "GET".equalsIgnoreCase(reqMethod) ) {
            isPostReq = false;
            // For GET the rpcParams go to UrlUtil.buildGetUrl together with the URL, and no body
            // is written.
            url = UrlUtil.buildGetUrl(url, rpcParams);
        }

        URL targetUrl = new URL(UrlUtil.toServerUrl(url));

        HttpURLConnection urlConnection = (HttpURLConnection)targetUrl.openConnection();
        if ( urlConnection instanceof HttpsURLConnection ) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
            handleHttpsURLConnection(httpsURLConnection, channel);
        }

        urlConnection.setConnectTimeout(DEFAULT_CONN_TIME_OUT);
        urlConnection.setReadTimeout(DEFAULT_READ_TIME_OUT);

        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);

        // Stream-download connections skip doOutput and the default User-Agent, gzip and
        // expect-continue properties; the caller's headers below are still applied.
        if ( !downloadStream ) {
            urlConnection.setDoOutput(isPostReq);
            urlConnection.setRequestProperty("http.protocol.expect-continue", "false");
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection.setRequestProperty("User-Agent", NetworkManager.getNetworkConfig().getUserAgent());
        }


        // Caller headers are set after the defaults, so one with the same name, such as
        // User-Agent, replaces the default value.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()){
                String val = headers.get(key);
                urlConnection.setRequestProperty(key, val);
            }
        }

        if (isPostReq) {
            urlConnection.setRequestMethod("POST");

            Uri.Builder builder = null;
            // Example: rpcParams {q: "a b", n: "1"}, in that iteration order, encode to the body
            // q=a%20b&n=1; with no parameters the query is empty and a zero-byte body is written.
            if (rpcParams != null && !rpcParams.isEmpty()) {
                builder = new Uri.Builder();
                for (String key : rpcParams.keySet()) {
                    String val = rpcParams.get(key);
                    builder.appendQueryParameter(key, val);
                }
            }

            String query = builder == null ? "" : builder.build().getEncodedQuery();

            // Obtaining the output stream connects, so the method, timeouts and headers must all
            // be set before this point.
            OutputStream os = urlConnection.getOutputStream();
            os.write(query.getBytes("UTF-8"));
        } else {
            urlConnection.setRequestMethod("GET");
        }

        return urlConnection;
    }

    /**
     * Looks up the socket factory, hostname verifier and timeouts that SSLBuilder holds for the
     * channel name and installs them on the connection, narrowing the long timeouts to int.
     */
    public static void handleHttpsURLConnection(HttpsURLConnection httpsURLConnection, String channel) {
        SSLBuilder sslBuilder = NetworkManager.getSSLBuilder();
        SSLSocketFactory sslSocketFactory = sslBuilder.getSocketFactoryInstance(channel);
        HostnameVerifier hostnameVerifier = sslBuilder.getHostnameVerifierInstance(channel);

        httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
        httpsURLConnection.setHostnameVerifier(hostnameVerifier);

        httpsURLConnection.setConnectTimeout((int) sslBuilder.getConnectionTimeoutMillis(channel));
        httpsURLConnection.setReadTimeout((int) sslBuilder.getReadTimeoutMillis(channel));
    }

}
