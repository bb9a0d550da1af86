/*
 * Downloads an image with HttpURLConnection. The constructor parses the URL and records its host.
 * connect either opens a connection to the literal IP in inetAddress, sending the original host in
 * the HOST header and using it for TLS verification, or, when no address is set, opens the URL
 * rewritten by UrlUtil.toServerUrl. It sets 20000 ms timeouts, disables caches and calls
 * preConnect and postConnect around conn.connect. I/O failures other than DNS errors are reported
 * to httpExchangeFailed before being rethrown, and getHeadMap collects the IP, keep-alive flag,
 * status line and selected headers for logging.
 */
package com.alibaba.intl.android.picture.connection.pre;

import com.alibaba.intl.android.network.util.LogUtil;
import com.pnf.dex2jar5;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpUrlconnectionImageDownLoadWorker extends IImageDownLoadWorker {
    private static final String LOG_TAG = "HttpUrlconnImgDownWork";
    /**
     * Only response headers with these exact names are copied into getHeadMap, and HashSet lookup
     * makes the match case-sensitive.
     */
    protected static final Set<String> HEAD_KEYS = new HashSet<String>();

    static {
        HEAD_KEYS.add("Via");
        HEAD_KEYS.add("AIC_QUALITY");
    }

    protected HttpURLConnection conn;

    /**
     * When non-null, connect targets this address directly instead of the host name.
     */
    protected InetAddress inetAddress;
    protected String host;
    protected boolean isKeepActive = true;

    /**
     * Holds the parsed request URL; connect replaces it with the IP-based URL when inetAddress is
     * set.
     */
    protected URL myFileUrl = null;

    public HttpUrlconnectionImageDownLoadWorker(String imageUrl) throws MalformedURLException {
        super(imageUrl);

        myFileUrl = new URL(imageUrl);
        // The host is kept before any IP rewrite so it can still fill the HOST header and the TLS
        // name check.
        host = myFileUrl.getHost();
    }


    @Override
    public String getHeaderField(String key) {
        return conn != null ? conn.getHeaderField(key) : null;
    }


    /**
     * 创建 conn 对象，并且建立连接
     */
    @Override
    public void connect() throws IOException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        try {
            long start = System.currentTimeMillis();
            long time = System.currentTimeMillis() - start;

            // 耗时超过 200ms 时记录日志
            if (time > 200) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("host", host);
                headers.put("time", "" + time);
                LogUtil.d(LOG_TAG, headers.toString());
            }

            // 替换成 ip 地址
            if (inetAddress != null) {
                // Protocol, address, port, path and query carry over into the new URL. Later code must use
                // the host field, not myFileUrl, for the name.
                myFileUrl = new URL(myFileUrl.getProtocol(), inetAddress.getHostAddress(), myFileUrl.getPort(), myFileUrl.getFile());
                conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.addRequestProperty("HOST", host);
            } else {
                // Without a fixed address the connection uses the URL rewritten by
                // UrlUtil.toServerUrl, while myFileUrl keeps its parsed form.
                conn = (HttpURLConnection) new URL(com.alibaba.intl.android.network.util.UrlUtil.toServerUrl(myFileUrl.toString())).openConnection();
            }

            if (!isKeepActive()) {
                // Asks the server to close the connection after this exchange instead of keeping
                // it open for reuse.
                conn.setRequestProperty("Connection", "close");
                LogUtil.d(LOG_TAG, "close http.keepAlive");
            } else {
                LogUtil.d(LOG_TAG, "default http.keepAlive");
            }

            // The URL now names an IP, so the certificate is checked against the saved host name,
            // using the platform default verifier.
            if (conn instanceof HttpsURLConnection && inetAddress != null) {
                final String expectedHost = host;
                ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(expectedHost, session);
                    }
                });
            }

            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);

            // Caches are off, so each load goes to the server.
            conn.setUseCaches(false);
            conn.setDoInput(true);

            // preConnect and postConnect are empty here; subclasses can override them to act just
            // before and just after the connection opens.
            preConnect();
            // 开始连接
            conn.connect();
            postConnect();
        } catch (UnknownHostException e) {
            // 域名解析失败时直接抛出，不通知连接失败
            throw e;
        } catch (IOException e) {
            // 通知连接失败
            httpExchangeFailed(e);
            throw e;
        }

    }

    @Override
    public Map<String, String> getHeadMap() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        Map<String, String> headMap = new HashMap<String, String>();
        if (inetAddress != null) {
            // The ip value is N/A when no address was set.
            headMap.put("ip", inetAddress.getHostAddress());
        } else {
            headMap.put("ip", "N/A");
        }

        headMap.put("keepActive", isKeepActive() + "");

        try {
            if (conn != null) {
                Map<String, List<String>> headerFields = conn.getHeaderFields();
                if (headerFields != null && headerFields.size() != 0) {
                    for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                        String key = entry.getKey();
                        // HttpURLConnection lists the status line under a null key, so it is
                        // stored under status as list text, such as [HTTP/1.1 200 OK].
                        if (key == null) {
                            String value = entry.getValue().toString();
                            headMap.put("status", value);
                        } else if (HEAD_KEYS.contains(key)) {
                            // Commas are replaced with spaces, so the values a and b, printed as
                            // [a, b], become [a  b].
                            String value = entry.getValue().toString().replaceAll(",", " ");
                            headMap.put(key, value);
                        }
                    }
                } else {
                    // An empty header map still yields status N/A; when conn is null, no status
                    // key is added at all.
                    headMap.put("status", "N/A");
                }
            }
        } catch (Exception e) {
            // A failure while reading headers is logged, and the map built so far is still
            // returned.
            LogUtil.e(LOG_TAG, e.toString());
        }
        return headMap;
    }

    @Override
    public void disconnect() {
        if (null != this.conn) {
            this.conn.disconnect();
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // conn is set only by connect, so connect must run before this call.
        return this.conn.getResponseCode();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.conn.getInputStream();
    }

    @Override
    public int getContentLength() {
        return this.conn.getContentLength();
    }

    public void preConnect() {
    }

    public void postConnect() throws IOException {
    }

    /**
     * connect calls this for each IOException other than UnknownHostException, just before
     * rethrowing it.
     */
    public void httpExchangeFailed(IOException e) {
    }

    @Override
    public String getHost() {
        return host;
    }

    /**
     * 是否支持 长连接
     */
    @Override
    public void setIsKeepActive(boolean isKeepActive) {
        this.isKeepActive = isKeepActive;
    }

    /**
     * 是否支持 长连接
     */
    @Override
    public boolean isKeepActive() {
        return isKeepActive;
    }
}
