/*
 * The default channel: it runs requests over HttpURLConnection and accepts every URL. Both execute
 * methods go through internalExecuteRequest. That method builds the URL, opens the connection via
 * HttpConnectionManager, writes form parameters for POST, reads the status and the body (unzipping
 * gzip), and fills the timing, size and success fields of the given StatisticData. String mode
 * reads and closes the body, while stream mode hands the open body stream to the caller inside the
 * Response. IO failures are reported to observers and rethrown as ServerStatusException with code
 * 2001.
 */
package com.alibaba.intl.android.network.channel;

import android.net.Uri;

import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.statistic.StatisticData;
import com.alibaba.intl.android.network.util.IOUtils;
import com.alibaba.intl.android.network.util.UrlUtil;
import com.pnf.dex2jar5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class HttpChannel extends AbsRequestChannel {

    private static final String CHANNEL_NAME = "httpChannel";

    /**
     * The name reported in statistics is "http", while CHANNEL_NAME "httpChannel" is passed
     * separately to HttpConnectionManager.
     */
    private final String mChannelName;

    private static String KEY_ENCODING = "Content-Encoding";

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static HttpChannel INSTANCE = new HttpChannel();

    public static HttpChannel getInstance() {
        return INSTANCE;
    }

    private HttpChannel() {
        mChannelName = "http";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isSupportDownloadStream() {
        return true;
    }

    @Override
    protected Response executeRequest(String url, String requestMethod, Map<String, String> requestParameters,
            Map<String, String> requestHeaders, Map<String, File> files,StatisticData statisticData) throws ServerStatusException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return internalExecuteRequest(false, url, requestMethod, requestParameters, requestHeaders, files,statisticData);
    }

    @Override
    protected Response executeRequestAsStream(String url, String requestMethod, Map<String, String> requestParameters, Map<String, String> requestHeaders, Map<String, File> files,StatisticData statisticData) throws ServerStatusException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return internalExecuteRequest(true, url, requestMethod, requestParameters, requestHeaders, files,statisticData);
    }

    private Response internalExecuteRequest(boolean isStream, String url, String requestMethod,
            Map<String, String> requestParameters, Map<String, String> requestHeaders, Map<String, File> files,StatisticData statisticData)
            throws ServerStatusException {
        String responseStr = null;
        InputStream responseInputStream = null;
        long start = System.currentTimeMillis();
        String requestUrl;
        // POST is matched without regard to case. Any other method is treated as GET, with the
        // parameters appended to the URL by UrlUtil.buildGetUrl.
        boolean isPost = "POST".equalsIgnoreCase(requestMethod);
        if (isPost) {
            requestUrl = url;
            statisticData.abName = "httppost";
        } else {
            requestUrl = UrlUtil.buildGetUrl(url, requestParameters);
            statisticData.abName = "httpget";
        }
        Response response;
        // Starts false and becomes true only once a 2xx status is read, so any failure before that
        // leaves it false.
        statisticData.isRequestSuccess = false;

        try {
            HttpURLConnection urlConnection;
            if (isStream) {
                urlConnection = HttpConnectionManager.openConnectionForStream(requestUrl, requestMethod, requestHeaders,
                        null, CHANNEL_NAME);
            }else {
                urlConnection = HttpConnectionManager.openConnection(requestUrl, requestMethod, requestHeaders,
                        null, CHANNEL_NAME);
            }
            // requestSize counts characters, not bytes on the wire: the URL length, plus the
            // encoded body length for POST.
            statisticData.requestSize = requestUrl.length();
            if (isPost){
                Uri.Builder uriBuilder = null;
                if(requestParameters != null && !requestParameters.isEmpty()) {
                    uriBuilder = new Uri.Builder();
                    Set<String> paramKeySet =  requestParameters.keySet();

                    // Each pair goes through Uri.Builder, which percent-encodes keys and values;
                    // for example, a=1 and b="x y" give the body "a=1&b=x%20y".
                    for(String paramKey : paramKeySet) {
                        String paramValue = requestParameters.get(paramKey);
                        uriBuilder.appendQueryParameter(paramKey, paramValue);
                    }
                }
                String postUrl = "";

                // With no parameters the body is the empty string, so zero bytes are written, but
                // the output stream is still opened.
                if(uriBuilder == null) {
                    postUrl = "";
                } else {
                    postUrl = uriBuilder.build().getEncodedQuery();
                }
                statisticData.requestSize += postUrl.length();

                // Writing to the output stream starts the POST without a separate connect call,
                // and the body is encoded as UTF-8.
                OutputStream outStrem = urlConnection.getOutputStream();
                outStrem.write( postUrl.getBytes("UTF-8"));
            } else {
                urlConnection.connect();
            }

            long end = System.currentTimeMillis();
            // httpTime covers opening and sending. Resetting start makes transmissionTime below
            // cover only getResponseCode and reading the response.
            statisticData.httpTime = end - start;
            start = end;

            int responseCode = urlConnection.getResponseCode();

            int contentLength = urlConnection.getContentLength();

            boolean isGzip = false;

            String contentEncoding = urlConnection.getHeaderField(KEY_ENCODING);
            if (contentEncoding != null) {
                String lowerContentEcoding = contentEncoding.toLowerCase();
                // Any Content-Encoding value that contains "gzip" in any case, such as "GZIP" or
                // "x-gzip", makes the body be read through a GZIPInputStream.
                if (lowerContentEcoding.contains("gzip")) {
                    isGzip = true;
                }
            }

            // For non-2xx statuses such as 404 (404 / 100 is 4), stream calls throw, while string
            // calls read the error body and return it in a Response with that status instead of
            // throwing.
            if (!isSuccessResponseCode(responseCode)) {
                if (isStream) {
                    // This exception is not an IOException, so it bypasses the catch below and no
                    // statistics are reported from this method.
                    throw new ServerStatusException(responseCode, "HTTP Request getResponseCode[" + responseCode + "]");
                }
                if (isGzip) {
                    responseInputStream = new GZIPInputStream(urlConnection.getErrorStream());
                } else {
                    responseInputStream = urlConnection.getErrorStream();
                }
                responseStr = IOUtils.inputStream2String(responseInputStream);
                response = new Response(responseCode, urlConnection.getHeaderFields(), contentLength, responseStr);

            } else {
                statisticData.isRequestSuccess = true;
                if (isGzip) {
                    responseInputStream = new GZIPInputStream(urlConnection.getInputStream());
                } else {
                    responseInputStream = urlConnection.getInputStream();
                }

                if (isStream) {
                    response = new Response(responseCode, urlConnection.getHeaderFields(), contentLength, responseInputStream);
                } else {
                    // The success body is decoded as UTF-8, whereas the error body above goes
                    // through the single-argument overload of IOUtils.inputStream2String.
                    responseStr = IOUtils.inputStream2String(responseInputStream,"UTF-8");

                    response = new Response(responseCode, urlConnection.getHeaderFields(), contentLength, responseStr);
                    // When the server sends no length, getContentLength returns -1, so the
                    // character count of the body becomes responseSize; the error path keeps the
                    // header value.
                    if (contentLength <= 0 && responseStr != null) {
                        contentLength = responseStr.length();
                    }
                }
            }

            end = System.currentTimeMillis();
            statisticData.transmissionTime = end - start;
            statisticData.responseSize = contentLength;

        } catch (IOException e) {
            // Failures are reported here because AbsRequestChannel's own report is skipped when
            // executeRequest throws. If the exception has no message, errorMsg falls back to "IO
            // Error".
            statisticData.isRequestSuccess = false;
            statisticData.throwable = e;
            String errorMsg = e.getMessage();
            if (errorMsg == null) errorMsg = "IO Error";
            statisticNetworkRequest(statisticData);
            throw new ServerStatusException(2001, errorMsg, e);
        } finally {
            // stream responses hand the open stream to the caller
            if (!isStream) {
                // In string mode the body stream is closed whether reading succeeded or failed.
                IOUtils.close(responseInputStream);
            }
        }
        return response;
    }

    @Override
    protected boolean isSupportUrl(String url) {
        return true;
    }

    @Override
    protected AbsRequestChannel getDowngradeChannel(String url) {
        // Downgrading from this channel returns the same instance, so handleChannelDowngrade
        // reruns the request over HTTP again.
        return this;
    }

    @Override
    protected String getChannelName() {
        return mChannelName;
    }


}
