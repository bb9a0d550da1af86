// Stand-in for the mtop network SDK, which no registry serves: sends one call as HTTP to
// <mtop.baseUrl>/mtop/<api>/<version>, the data object's JSON as the POST body (or as the query
// parameter "data" for GET), with headers x-mtop-ttid, x-mtop-app-version, x-mtop-env,
// x-mtop-appkey-index, x-mtop-need-session and those the caller adds; the answer becomes an MtopResponse.
package mtopsdk.mtop.intf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.ProtocolEnum;

public class MtopBuilder {

    private static final String TAG = "MtopBuilder";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Mtop mtop;
    private final MtopRequest request;
    private final String ttid;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private int connectTimeout;
    private int socketTimeout;
    private MethodEnum method = MethodEnum.POST;

    MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int millis) {
        connectTimeout = millis;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int millis) {
        socketTimeout = millis;
        return this;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    /** The scheme is that of the base URL setting, so the protocol asked for changes nothing. */
    public MtopBuilder protocol(ProtocolEnum protocol) {
        return this;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    /** Sends the call on the calling thread and answers what came back. */
    public MtopResponse syncRequest() {
        if (request == null || !request.isLegalRequest()) {
            return new MtopResponse(MtopResponse.SDK_ERROR, "the request names no API or version");
        }
        String base = mtop.getBaseUrl();
        if (base == null || base.trim().isEmpty()) {
            return new MtopResponse(MtopResponse.NETWORK_ERROR, Mtop.BASE_URL_PROPERTY + " is not set");
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        HttpURLConnection connection = null;
        try {
            String address = base + "/mtop/" + URLEncoder.encode(request.getApiName(), "UTF-8") + "/"
                    + URLEncoder.encode(request.getVersion(), "UTF-8");
            byte[] body = request.getData().getBytes(UTF_8);
            if (method == MethodEnum.GET) {
                address += "?data=" + URLEncoder.encode(request.getData(), "UTF-8");
            }
            TBSdkLog.d(TAG, method + " " + address + " " + request.getData());
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(Math.max(connectTimeout, 0));
            connection.setReadTimeout(Math.max(socketTimeout, 0));
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            setHeader(connection, "x-mtop-ttid", ttid);
            setHeader(connection, "x-mtop-app-version", mtop.getAppVersion());
            setHeader(connection, "x-mtop-env", mtop.getEnvMode().name());
            setHeader(connection, "x-mtop-appkey-index", String.valueOf(mtop.getAppKeyIndex()));
            setHeader(connection, "x-mtop-need-session", String.valueOf(request.isNeedSession()));
            for (Map.Entry<String, String> header : headers.entrySet()) {
                setHeader(connection, header.getKey(), header.getValue());
            }
            if (method == MethodEnum.POST) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] answer = readAll(in);
            Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    fields.put(field.getKey(), field.getValue());
                }
            }
            MtopResponse response = new MtopResponse(code, fields, answer);
            TBSdkLog.d(TAG, request.getKey() + " -> " + code + " " + response.getRetCode() + " " + response.getRetMsg());
            return response;
        } catch (IOException e) {
            TBSdkLog.e(TAG, request.getKey() + " failed", e);
            return new MtopResponse(MtopResponse.NETWORK_ERROR, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void setHeader(HttpURLConnection connection, String name, String value) {
        if (name != null && value != null) {
            connection.setRequestProperty(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
