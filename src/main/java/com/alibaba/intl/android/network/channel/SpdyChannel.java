/*
 * Sends requests over a shared OkHttpClient and falls back to the plain HTTP channel when anything
 * goes wrong. executeRequest and executeRequestAsStream both wrap internalExecuteRequest. Any
 * Throwable it raises is recorded in statisticData, and the same request is replayed through
 * getDowngradeChannel; this includes the ServerStatusException thrown for failed stream responses.
 * Before each request, prepare reapplies the SSLBuilder settings stored under CHANNEL_NAME to the
 * single static client, which getOkUrlFactory creates lazily. isAvailable and isSupportUrl gate
 * the channel on the spdy switch, the Android API level and the target URL.
 */
package com.alibaba.intl.android.network.channel;

import android.os.Build;

import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.io.ExceptionUtil;
import com.alibaba.intl.android.network.http.ssl.SSLBuilder;
import com.alibaba.intl.android.network.statistic.StatisticData;
import com.alibaba.intl.android.network.util.IOUtils;
import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;
import com.alibaba.intl.android.network.util.UrlUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SpdyChannel extends AbsRequestChannel {

    /**
     * Returned by getChannelName; SSL settings are looked up under CHANNEL_NAME, a different
     * string.
     */
    private final String mChannelName = "spdy";

    /**
     * One client shared by every request, created on first use and reconfigured by prepare before
     * each call.
     */
    private static OkHttpClient sOkHttpClient = null;

    private SpdyChannel() {
    }

    private static SpdyChannel INSTANCE = new SpdyChannel();

    public static SpdyChannel getInstance() {
        return INSTANCE;
    }

    public static final String CHANNEL_NAME = "spdyChannel";

    @Override
    public boolean isAvailable() {
        // SDK_INT must exceed ICE_CREAM_SANDWICH_MR1 (API 15), so API 16 and up, and the spdy
        // switch must be on.
        return NetHttpsConfigUtil.isEnableSpdy() && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    @Override
    public boolean isSupportDownloadStream() {
        return isAvailable();
    }

    @Override
    protected Response executeRequest(String url, String reqMethod,
                                      Map<String, String> rpcParams, Map<String, String> headers,
                                      Map<String, File> files, StatisticData statisticData) throws ServerStatusException{
        Response response = null;
        // Any failure is caught here, from a malformed URL to a runtime error. The request is
        // marked as downgraded with the failure's message and re-executed by the HTTP channel,
        // whose result or exception is what the caller sees.
        try {
            response = internalExecuteRequest(false, url, reqMethod, rpcParams, headers, files, statisticData);
        } catch (Throwable e) {
            e.printStackTrace();

            statisticData.isDowngradeRequest = true;
            statisticData.downgradeReason = ExceptionUtil.getMessage(e);

            AbsRequestChannel downgradeRequestChannel = getDowngradeChannel(url);
            response = downgradeRequestChannel.handleChannelDowngrade(url, reqMethod, rpcParams, headers, files, statisticData, false);
        }

        return response;
    }

    @Override
    protected Response executeRequestAsStream(String url, String reqMethod,
                                      Map<String, String> rpcParams, Map<String, String> headers,
                                      Map<String, File> files, StatisticData statisticData) throws ServerStatusException {
        Response response = null;
        // Same downgrade path with the stream flag true, so the HTTP channel also returns a
        // streamed body; a non-2xx status counts as a failure here because internalExecuteRequest
        // throws for it.
        try {
            response = internalExecuteRequest(true, url, reqMethod, rpcParams, headers, files, statisticData);
        } catch (Throwable e) {
            e.printStackTrace();

            statisticData.isDowngradeRequest = true;
            statisticData.downgradeReason = ExceptionUtil.getMessage(e);

            AbsRequestChannel downgradeRequestChannel = getDowngradeChannel(url);
            response = downgradeRequestChannel.handleChannelDowngrade(url, reqMethod, rpcParams, headers, files, statisticData, true);
        }

        return response;
    }

    private Response internalExecuteRequest(boolean downloadStream, String url, String reqMethod,
                                    Map<String, String> rpcParams, Map<String, String> headers,
                                    Map<String, File> files, StatisticData statisticData) throws ServerStatusException {

        prepare();
        Response response;
        InputStream contentStream = null;
        // Only POST, ignoring case, builds a form body; every other method, null included, is sent
        // as GET with the parameters put into the URL by UrlUtil.buildGetUrl.
        boolean isPostRequest = "POST".equalsIgnoreCase(reqMethod);

        // rpc request
        String requestUrl = url;
        if (isPostRequest) {
            statisticData.abName = "spdypost";
        } else {
            statisticData.abName = "spdyget";

            requestUrl = UrlUtil.buildGetUrl(url, rpcParams);
        }

        statisticData.isRequestSuccess = false;

        try {
            // statistic
            long reqSize = requestUrl.length();
            long start = System.currentTimeMillis();

            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(requestUrl);
            // addHeader appends rather than replaces, so a caller-supplied User-Agent is sent as a
            // second value after this one.
            reqBuilder.addHeader("User-Agent", NetworkManager.getNetworkConfig().getUserAgent());

            if ( headers != null && headers.size() > 0 ) {
                Set<String> keys = headers.keySet();
                if ( keys != null ) {
                    for ( String key : keys ) {
                        reqBuilder.addHeader(key, headers.get(key));
                    }
                }
            }

            if (isPostRequest) {
                if (rpcParams == null || rpcParams.size() == 0){
                    reqBuilder.post(null);
                }else{
                    FormEncodingBuilder feb = new FormEncodingBuilder();
                    for ( String key : rpcParams.keySet() ) {
                        String value = rpcParams.get(key);
                        feb.add(key, value);
                    }

                    RequestBody postBody = feb.build();
                    // reqSize is the URL length in characters plus the encoded body length: a
                    // 40-character URL with body a=1&b=2 (7 bytes) gives 47.
                    reqSize += postBody.contentLength();

                    reqBuilder.post(postBody);
                }
            } else {
                reqBuilder.get();
            }

            // statistic
            long connEnd = System.currentTimeMillis();
            statisticData.connectionTime = connEnd - start;
            statisticData.requestSize = reqSize;

            // Resetting start makes transmissionTime run from here through the network call and
            // reading the response; connectionTime covers only building the request.
            start = connEnd;

            Request request = reqBuilder.build();

            // 同步执行
            com.squareup.okhttp.Response spdyResp = getOkHttpClient().newCall(request).execute();

            int statusCode = spdyResp.code();
            String errorMessage;

            ResponseBody spdyBody = spdyResp.body();
            // contentLength is -1 when the server sends no length, so responseSize can start
            // negative.
            int responseSize = spdyBody == null ? 0 : (int) spdyBody.contentLength();

            Map<String, List<String>> headerFields = null;
            Headers spdyHeaders = spdyResp.headers();
            // Each header name is copied with all its values, so repeated headers keep every
            // value; with no headers an empty map is passed on instead of null.
            if ( spdyHeaders != null && spdyHeaders.size() > 0 ) {
                Set<String> names = spdyHeaders.names();
                if ( names != null && names.size() > 0 ) {
                    headerFields = new HashMap<String, List<String>>(names.size());
                    for ( String name : names ) {
                        List<String> values = spdyHeaders.values(name);
                        if ( values == null ) {
                            values = Collections.emptyList();
                        }
                        headerFields.put(name, values);
                    }
                }
            }

            if ( headerFields == null ) {
                headerFields = Collections.emptyMap();
            }

            // For stream requests a failed status closes the body and throws, which the caller
            // turns into a downgrade; for string requests the error body becomes the Response
            // content instead.
            if ( !spdyResp.isSuccessful()) {
                if ( downloadStream ) {
                    IOUtils.close(spdyBody);
                    throw new ServerStatusException(statusCode, "Spdy Request getResponseCode[" + statusCode + "]");
                }

                contentStream = spdyBody.byteStream();
                errorMessage = IOUtils.inputStream2String(contentStream);

                response = new Response(statusCode, headerFields, responseSize, errorMessage);
            } else {
                statisticData.isRequestSuccess = true;
                contentStream = spdyBody.byteStream();

                // In stream mode the open byteStream goes into the Response and the finally block
                // leaves it open, so whoever receives the Response must close it.
                if (downloadStream) {
                    response = new Response(statusCode, headerFields, responseSize, contentStream);
                } else {
                    String result = IOUtils.inputStream2String(contentStream, "UTF-8");
                    response = new Response(statusCode, headerFields, responseSize, result);

                    // For an unknown or zero length, the statistic falls back to the string's
                    // character count, e.g. -1 becomes 512 for a 512-character body.
                    if (responseSize <= 0 && result != null) {
                        responseSize = result.length();
                    }
                }
            }

            statisticData.transmissionTime = System.currentTimeMillis() - start;
            statisticData.responseSize = responseSize;
        } catch (IOException e) {
            statisticData.isRequestSuccess = false;
            throw new ServerStatusException(2001, "IO Error", e);
        } finally {
            // String responses are fully read by now, so their stream is closed here.
            if (!downloadStream) {
                IOUtils.close(contentStream);
            }
        }

        return response;
    }

    private OkHttpClient getOkHttpClient() {
        // Unsynchronized fast check; creation goes through the synchronized static method, which
        // checks again so only one client is made.
        if ( sOkHttpClient == null ) {
            getOkUrlFactory();
        }

        return sOkHttpClient;
    }

    private static synchronized void getOkUrlFactory() {
        if (sOkHttpClient == null) {
            synchronized (SpdyChannel.class) {
                OkHttpClient okHttpClient = new OkHttpClient();
                SpdyChannel.sOkHttpClient = okHttpClient;
            }
        }
    }

    /**
     * Runs before every request, so SSLBuilder changes for CHANNEL_NAME apply from the next
     * request on; since the client is shared, each call sets these values for all its users.
     */
    private void prepare() {

        if ( sOkHttpClient == null ) {
            getOkUrlFactory();
        }

        SSLBuilder sslBuilder = NetworkManager.getSSLBuilder();

        sOkHttpClient.setHostnameVerifier(sslBuilder.getHostnameVerifierInstance(CHANNEL_NAME));
        sOkHttpClient.setSslSocketFactory(sslBuilder.getSocketFactoryInstance(CHANNEL_NAME));
        sOkHttpClient.setConnectTimeout(sslBuilder.getConnectionTimeoutMillis(CHANNEL_NAME), TimeUnit.MILLISECONDS);
        sOkHttpClient.setReadTimeout(sslBuilder.getReadTimeoutMillis(CHANNEL_NAME), TimeUnit.MILLISECONDS);
        sOkHttpClient.setWriteTimeout(sslBuilder.getWriteTimeoutMillis(CHANNEL_NAME), TimeUnit.MILLISECONDS);
    }

    @Override
    protected boolean isSupportUrl(String url) {

        // Same switch and API-level test as isAvailable, then NetHttpsConfigUtil.supportSpdy
        // decides per URL; a string java.net.URL cannot parse is never supported.
        boolean isSupport = NetHttpsConfigUtil.isEnableSpdy() && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
        if ( isSupport ) {
            try {
                URL uri = new URL(url);
                isSupport = NetHttpsConfigUtil.supportSpdy(uri);
            } catch (MalformedURLException e) {
                isSupport = false;
            }
        }

        return isSupport;
    }

    @Override
    protected AbsRequestChannel getDowngradeChannel(String url) {
        // Failures always fall back to the pool's HTTP channel; url is not consulted.
        return ChannelPool.getInstance().getHttpChannel();
    }

    @Override
    protected String getChannelName() {
        return mChannelName;
    }

}
