// Stand-in for the community SDK, which no registry serves: a request to the community server, sent
// for real over HTTP to <base>/community/<path>, the base URL being the system property
// "community.baseUrl" (the replacement server's, see replacement.CommunityApi).
package com.umeng.comm.core.nets;

import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The path is relative to the base URL. GET and DELETE send their parameters in the query, POST and
 * PUT in a form body (multipart when files are added). The session token of the logged-in user goes
 * with every request as the query parameter access_token. The listener hears onStart at once and
 * onComplete on the main thread; without an answer the response's errCode is Response.NO_ANSWER.
 */
public class Request<T extends Response> {

    public enum HttpType {
        GET, POST, PUT, DELETE
    }

    /** System property with the base URL of the community server, e.g. http://127.0.0.1:8080. */
    public static final String BASE_URL_PROPERTY = "community.baseUrl";

    protected static final String TAG = "Request";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "community-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Last good answers of the requests that asked to be cached, by URL and parameters. */
    private static final Map<String, JSONObject> CACHE = new HashMap<String, JSONObject>();

    protected HttpType mHttpType = HttpType.GET;
    protected String mUrl;
    protected RequestParams mParams = new RequestParams();
    protected Map<String, String> mHeaders = new HashMap<String, String>();
    protected Listeners.FetchListener<T> mListener;
    private boolean mShouldCache;
    private Class<T> mResponseClass;

    public Request(String url) {
        this(HttpType.GET, url, null);
    }

    public Request(String url, Listeners.FetchListener<T> listener) {
        this(HttpType.GET, url, listener);
    }

    public Request(HttpType httpType, String url) {
        this(httpType, url, null);
    }

    public Request(HttpType httpType, String url, Listeners.FetchListener<T> listener) {
        mHttpType = httpType;
        mUrl = url;
        mListener = listener;
    }

    public void addBodyParams(String key, Object value) {
        mParams.addBodyParam(key, value);
    }

    public void addFileParams(RequestParams.FilePair pair) {
        mParams.addFilePair(pair);
    }

    public RequestParams getParams() {
        return mParams;
    }

    public void setRequestListener(Listeners.FetchListener<T> listener) {
        mListener = listener;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public void setHttpType(HttpType httpType) {
        mHttpType = httpType;
    }

    /** Subclasses add their parameters here; it runs just before the request is sent. */
    protected void prepareParams() {
    }

    /** The URL to send to: the path under the community server (an absolute URL goes there too). */
    public String generateUrl() {
        return mUrl;
    }

    /** Sends the request on a worker thread and reports the response to the listener. */
    public void performAsync(Class<T> responseClass) {
        mResponseClass = responseClass;
        if (mListener != null) {
            mListener.onStart();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final T response = execute();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        requestComplete(response);
                    }
                });
            }
        });
    }

    /** Makes the response of the class given to performAsync from the server's answer (null for none). */
    public T createResponse(JSONObject json) {
        if (mResponseClass == null) {
            return null;
        }
        try {
            Constructor<T> constructor = mResponseClass.getConstructor(JSONObject.class);
            return constructor.newInstance(json);
        } catch (Exception e) {
            throw new IllegalStateException("no response for " + mResponseClass, e);
        }
    }

    public void requestComplete(T response) {
        if (mListener != null) {
            mListener.onComplete(response);
        }
    }

    private T execute() {
        JSONObject json = null;
        String cacheKey = null;
        try {
            prepareParams();
            String url = onServer(generateUrl());
            cacheKey = url + mParams.getBodyParams();
            json = send(url);
            if (mShouldCache && json != null) {
                synchronized (CACHE) {
                    CACHE.put(cacheKey, json);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "request " + mUrl + " failed: " + e);
        } catch (JSONException e) {
            Log.e(TAG, "answer of " + mUrl + " is no JSON: " + e);
        }
        if (json == null && mShouldCache && cacheKey != null) {
            synchronized (CACHE) {
                json = CACHE.get(cacheKey);
            }
        }
        T response = createResponse(json);
        if (response != null) {
            response.parseJsonResult();
        }
        return response;
    }

    private JSONObject send(String url) throws IOException, JSONException {
        boolean inQuery = mHttpType == HttpType.GET || mHttpType == HttpType.DELETE;
        StringBuilder query = new StringBuilder();
        String token = CommConfig.getConfig().mAccessToken;
        if (token != null && token.length() > 0) {
            appendParam(query, "access_token", token);
        }
        if (inQuery) {
            for (Map.Entry<String, String> entry : mParams.getBodyParams().entrySet()) {
                appendParam(query, entry.getKey(), entry.getValue());
            }
        }
        if (query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(mHttpType.name());
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (!inQuery) {
                writeBody(conn);
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    private void writeBody(HttpURLConnection conn) throws IOException {
        byte[] body;
        if (mParams.getFilePairs().isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : mParams.getBodyParams().entrySet()) {
                appendParam(form, entry.getKey(), entry.getValue());
            }
            body = form.toString().getBytes("UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        } else {
            String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> entry : mParams.getBodyParams().entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (RequestParams.FilePair file : mParams.getFilePairs()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.name
                        + "\"; filename=\"" + file.name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                out.write(file.data);
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            body = out.toByteArray();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream os = conn.getOutputStream();
        os.write(body);
        os.close();
    }

    private static void appendParam(StringBuilder sb, String key, String value) throws IOException {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    private static String baseUrl() throws IOException {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.length() == 0) {
            throw new IOException("no community server set (" + BASE_URL_PROPERTY + ")");
        }
        return (base.endsWith("/") ? base : base + "/") + "community/";
    }

    /** A path is taken under the community server, and so is the path of an absolute URL. */
    private static String onServer(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            int pathStart = url.indexOf('/', url.indexOf("//") + 2);
            url = pathStart < 0 ? "" : url.substring(pathStart + 1);
        }
        return baseUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }
}
