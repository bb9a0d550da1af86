/*
 * Base class for request channels that run GET and POST calls and report per-request statistics.
 * Each public entry point first asks isSupportUrl. If this channel does not support the URL and
 * getDowngradeChannel returns a channel, the whole call is handed to that channel. Otherwise a
 * StatisticData records the URL and channel name, the subclass's executeRequest or
 * executeRequestAsStream fills it in, and statisticNetworkRequest passes it to the observers
 * registered in NetworkManager. Subclasses can call handleChannelDowngrade during a request to
 * rerun it on a fallback channel.
 */
package com.alibaba.intl.android.network.channel;

import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.statistic.StatisticData;
import com.alibaba.intl.android.network.statistic.StatisticObserver;
import com.pnf.dex2jar0;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class AbsRequestChannel {

    public final Response request(Request request) throws ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (request == null) {
            throw new IllegalArgumentException("request cannot be null!!!!");
        }
        // Default headers are added before any delegation, and a delegated call passes through
        // this line again on the other channel.
        InterceptorCenter.getInstance().addRequestDefaultHeaders(request);
        // The URL is read before handleRequestRetry runs, so the support check and the statistics
        // use this value, while execution below reads request.getUrl() again.
        String requestUrl = request.getUrl();
        if (request.isRetryRequest()) {
            request.handleRequestRetry();
        }
        // If this channel does not support the URL and a downgrade channel exists, the whole
        // request is forwarded and this channel records no statistics of its own. With no
        // downgrade channel, the request falls through and runs here anyway.
        if (!isSupportUrl(requestUrl)) {
            AbsRequestChannel requestChannel = getDowngradeChannel(requestUrl);
            if (requestChannel != null) {
                return requestChannel.request(request);
            }
        }
        // sourceChannel and executeChannel both start as this channel; handleChannelDowngrade
        // overwrites executeChannel when a fallback actually runs the request.
        StatisticData statisticData = new StatisticData();
        statisticData.sourceChannel = getChannelName();
        statisticData.requestUrl = requestUrl;
        statisticData.executeChannel = getChannelName();
        Response response;
        // Only the exact string "Get" selects GET; any other method, including null or "GET", is
        // sent as POST.
        if ("Get".equals(request.getMethod())) {
            response = executeRequest(request.getUrl(), "GET", request.getParameters(), request.getHeaders(), request.getFiles(),statisticData);
        } else { // default is post
            response = executeRequest(request.getUrl(), "POST", request.getParameters(), request.getHeaders(), request.getFiles(),statisticData);
        }
        // Observers are notified here only when execution returns normally; if executeRequest
        // throws, this line is skipped.
        statisticNetworkRequest(statisticData);
        return response;
    }

    /**
     * Follows the same flow as request but calls executeRequestAsStream and runs no retry
     * handling. With HttpChannel, the returned Response carries the still-open body stream.
     */
    public final Response requestStream(Request request) throws IOException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (request == null) {
            throw new IllegalArgumentException("request cannot be null!!!!");
        }
        InterceptorCenter.getInstance().addRequestDefaultHeaders(request);
        String requestUrl = request.getUrl();
        if (!isSupportUrl(requestUrl)) {
            AbsRequestChannel requestChannel = getDowngradeChannel(requestUrl);
            if (requestChannel != null) {
                return requestChannel.requestStream(request);
            }
        }
        StatisticData statisticData = new StatisticData();
        statisticData.sourceChannel = getChannelName();
        statisticData.requestUrl = requestUrl;
        statisticData.executeChannel = getChannelName();
        Response response;
        if ("Get".equals(request.getMethod())) {
            response = executeRequestAsStream(request.getUrl(), "GET", request.getParameters(), request.getHeaders(), request.getFiles(),statisticData);
        } else { // default is post
            response = executeRequestAsStream(request.getUrl(), "POST", request.getParameters(), request.getHeaders(), request.getFiles(),statisticData);
        }
        statisticNetworkRequest(statisticData);
        return response;
    }

    /**
     * A shortcut that takes no Request object: no default headers are added, no retry handling
     * runs, and the files map passed on is null.
     */
    public final Response get(String url, Map<String, String> parameters, Map<String, String> headers) throws ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (!isSupportUrl(url)) {
            AbsRequestChannel requestChannel = getDowngradeChannel(url);
            if (requestChannel != null) {
                return requestChannel.get(url, parameters, headers);
            }
        }
        StatisticData statisticData = new StatisticData();
        statisticData.sourceChannel = getChannelName();
        statisticData.requestUrl = url;
        statisticData.executeChannel = getChannelName();
        Response response =  executeRequest(url, "GET", parameters, headers, null,statisticData);
        statisticNetworkRequest(statisticData);
        return response;
    }

    /**
     * Matches get except that the method is always POST; the parameters go to executeRequest
     * unchanged, and HttpChannel encodes them into the request body.
     */
    public final Response post(String url, Map<String, String> parameters, Map<String, String> headers) throws ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (!isSupportUrl(url)) {
            AbsRequestChannel requestChannel = getDowngradeChannel(url);
            if (requestChannel != null) {
                return requestChannel.post(url, parameters, headers);
            }
        }
        StatisticData statisticData = new StatisticData();
        statisticData.sourceChannel = getChannelName();
        statisticData.requestUrl = url;
        statisticData.executeChannel = getChannelName();
        Response response =  executeRequest(url, "POST", parameters, headers, null,statisticData);
        statisticNetworkRequest(statisticData);
        return response;
    }

    /**
     * 当前通道是否可用，即是否可以支持请求
     * @return 是否可用
     */
    public abstract boolean isAvailable();


    /**
     * 是否支持资源文件的下载，即，是否支持inpustream的输出
     *
     * @return true 支持， false 不支持
     */
    public abstract boolean isSupportDownloadStream();


    /**
     * 这是真正执行请求的方法，由各通道自行实现
     * @param url 需要请求的url
     * @param requestMethod 请求方法，GET/POST
     * @param requestParameters 请求参数
     * @param requestHeaders 请求头
     * @param files 请求的文件
     * @param statisticData 网络统计数据
     * @return response 接口返回内容
     * @throws ServerStatusException 服务器异常
     */
    protected abstract Response executeRequest(String url, String requestMethod, Map<String, String> requestParameters,
            Map<String, String> requestHeaders, Map<String, File> files,StatisticData statisticData) throws ServerStatusException;

    protected abstract Response executeRequestAsStream(String url, String requestMethod, Map<String, String> requestParameters, Map<String, String> requestHeaders, Map<String, File> files,StatisticData statisticData) throws ServerStatusException;

    protected abstract boolean isSupportUrl(String url);

    protected abstract AbsRequestChannel getDowngradeChannel(String url);

    protected abstract String getChannelName();


    protected boolean isSuccessResponseCode(int httpResponseCode) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Integer division keeps only the hundreds digit, so 200 through 299 count as success: 204
        // / 100 is 2 (success), while 302 / 100 is 3 (failure).
        return httpResponseCode / 100 == 2;
    }

    /**
     * 执行通道的降级
     * @param url 需要请求的url
     * @param requestMethod 请求方法，GET/POST
     * @param requestParameters 请求参数
     * @param requestHeaders 请求头
     * @param files 请求的文件
     * @param statisticData 网络统计数据
     * @param isStream 是否以流的方式输出
     * @return response 接口返回内容
     * @throws ServerStatusException 服务器异常
     */
    public Response handleChannelDowngrade(String url, String requestMethod, Map<String, String> requestParameters, Map<String, String> requestHeaders, Map<String, File> files,StatisticData statisticData, boolean isStream) throws ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // downgradeCount grows by one on each call, so repeated fallbacks during one request are
        // all counted on the shared statistics object.
        if (statisticData != null) {
            statisticData.downgradeCount += 1;
        }
        // If this channel has no downgrade target, the pool's default HTTP channel is used. For
        // HttpChannel itself, getDowngradeChannel returns the same instance, so the call reruns on
        // it.
        AbsRequestChannel requestChannel = getDowngradeChannel(url);
        if (requestChannel == null) {
            requestChannel = ChannelPool.getInstance().getHttpChannel();
        }
        Response response ;
        // The fallback's execute method is called directly, which skips its isSupportUrl check and
        // its own statistics report; the original caller still reports the shared statisticData
        // afterwards.
        if(isStream) {
             response = requestChannel.executeRequestAsStream(url, requestMethod, requestParameters, requestHeaders, files,statisticData);
        } else {
             response = requestChannel.executeRequest(url, requestMethod, requestParameters, requestHeaders, files,statisticData);
        }
        // executeChannel is set only after the fallback returns, so if the fallback throws, the
        // record still names the original channel.
        if (statisticData != null)
            statisticData.executeChannel = requestChannel.getChannelName();
        return response;
    }

    /**
     * 将数据传递到外部进行网络请求统计
     * @param statisticData 需要传递给外部的网络请求数据
     */
    protected void statisticNetworkRequest(StatisticData statisticData) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The observer list is read at call time; a null list means no observer was ever added,
        // and nothing is sent.
        List<StatisticObserver> observers = NetworkManager.getStatisticObservers();
        if (observers != null) {
            // A single try wraps the whole loop, so an observer that throws ends notification of
            // later observers for this request, and the error is printed rather than passed to the
            // caller.
            try {
                for(StatisticObserver observer:observers) {
                    observer.onStatisticRequestData(statisticData);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
