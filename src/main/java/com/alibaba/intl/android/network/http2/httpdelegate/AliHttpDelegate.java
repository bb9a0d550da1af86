/*
 * Base for per-transport request executors. A Builder checks whether it supports a Request,
 * creates a delegate and carries its TLS objects, timeouts and track listeners. execute() then
 * dispatches to get() or post(), which each subclass routes to its own channel. Failure tracking
 * fills one lazily created RequestTrackInfo with placeholder values and sends it to the builder's
 * listeners. newDowngradeDelegate lets a subclass supply a fallback delegate, and returns none by
 * default.
 */
package com.alibaba.intl.android.network.http2.httpdelegate;

import android.util.Log;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.http2.mechanism.Http2MechanismCenter;
import com.alibaba.intl.android.network.http2.track.request.OnRequestTrackInfoListener;
import com.alibaba.intl.android.network.http2.track.request.RequestTrackInfo;
import com.alibaba.intl.android.network.util.NetworkCollectionUtil;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 区分Https和Spdy. 内部封装Get和Post
 *
 * @deprecated 可以直接使用 AbsRequestChannel
 */
@Deprecated
public abstract class AliHttpDelegate {
    private static final String TAG = AliHttpDelegate.class.getSimpleName();

    private Request     request;
    protected Builder   builder;
    /**
     * Created on first use and then reused, so every track call overwrites fields of the same
     * object.
     */
    private RequestTrackInfo mRequestTrackInfo;
    public AliHttpDelegate(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * 流程执行
     */
    public Response execute() throws Exception{
        Log.i(TAG, "Http execute with " + this.getClass().getSimpleName() + " at:" + request.getMethod());
        Response response;
        // String switch with exact, case-sensitive matches. Any other value, such as "GET" or
        // "Put", falls to post(). A null method throws NullPointerException, because a String
        // switch calls hashCode.
        switch (request.getMethod()) {
            case "Get":
                response = get();
                break;
            case "Post":
                response = post();
                break;
            default:
                response = post();
                break;
        }
        return response;
    }

    /**
     * 流式请求
     */
    public abstract Response getStream() throws Exception;

    /**
     * Get 请求
     */
    public abstract Response get() throws Exception;

    /**
     * Post 请求
     */
    public abstract Response post() throws Exception;


    /**
     * 构造
     */
    public AliHttpDelegate setBuilder(Builder builder) {
        this.builder = builder;
        return this;
    }

    /**
     * Not synchronised, so the lazy creation assumes one thread per delegate.
     */
    public RequestTrackInfo obtainTrackInfo() {
        if (mRequestTrackInfo == null) {
            mRequestTrackInfo = new RequestTrackInfo();
        }
        return mRequestTrackInfo;
    }

    /**
     * Reports a local failure with no network timings. It does nothing when no builder is set or
     * the builder has no listeners.
     */
    protected void onFailLocalExceptionTrack(Throwable throwable, String abtag, String errorCode) {
        if (builder == null) {
            return;
        }
        List<OnRequestTrackInfoListener> onRequestTrackInfoListenerList = builder.getOnRequestTrackInfoListenerList();
        if (NetworkCollectionUtil.isEmpty(onRequestTrackInfoListenerList)) {
            return;
        }

        RequestTrackInfo trackInfo = obtainTrackInfo();
        // Timings, sizes and request id are the string "0" and the ip is the literal string
        // "null". The downgrade flag is asked from the shared downgrade mechanism for this
        // builder.
        trackInfo.setSpdyconntime("0")
                .setSpdytranstime("0")
                .setHttptime("0")
                .setDowngrade(Http2MechanismCenter.get().getDowngradeMechanism().isDowngrade(builder))
                .setSpeed("0")
                .setReqsize("0")
                .setRespsize("0")
                .setDnstime("0")
                .setAb(abtag)
                .setRid("0")
                .setErrCode(errorCode)
                .setIp("null")
                .setSuccess(false)
                .setRequest(getRequest())
                .setThrowable(throwable);

        // Listeners run synchronously, in the order they were added, and all receive the same
        // shared info object.
        for (OnRequestTrackInfoListener listener : onRequestTrackInfoListenerList) {
            listener.onTrack(trackInfo);
        }
    }

    /**
     * 构造降级方案
     * 如果没有，就返回空
     */
    protected AliHttpDelegate newDowngradeDelegate(Request request) {
        // Null means there is no fallback transport. SpdyDelegate overrides this.
        return null;
    }

    /**
     * {@link AliHttpDelegate} 构造
     * 内部类用来构造 {@link AliHttpDelegate}
     * 本类继承关联 AliHttpDelegate 类型.
     *
     * @param <T> 构造的 AliHttpDelegate 类型
     */
    public static abstract class Builder<T extends AliHttpDelegate> {
        /**
         * Left null unless set. The delegates shown do not read these, so they only travel with
         * the builder.
         */
        public HostnameVerifier hostnameVerifier;
        public SSLSocketFactory sslSocketFactory;
        /**
         * Defaults equal SSLBuilder's constants but are declared separately, so changing one set
         * does not change the other.
         */
        public long connectionTimeoutMillis = DEFAULT_CONN_TIME_OUT;
        public long readTimeoutMillis = DEFAULT_READ_TIME_OUT;
        public long writeTimeoutMillis = DEFAULT_WRITE_TIME_OUT;
        public static final long DEFAULT_CONN_TIME_OUT = 8000;
        public static final long DEFAULT_READ_TIME_OUT = 15000;
        public static final long DEFAULT_WRITE_TIME_OUT = 15000;
        private List<OnRequestTrackInfoListener> mOnRequestTrackInfoListenerList;

        /**
         * Checked before newInstance, as SpdyDelegate.newDowngradeDelegate does, so a builder is
         * only used for requests it accepts.
         */
        public abstract boolean isSupport(Request request);

        public abstract T newInstance(Request request);

        public Builder<T> setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder<T> setSSLSocketFactory(SSLSocketFactory SSLSocketFactory) {
            this.sslSocketFactory = SSLSocketFactory;
            return this;
        }

        public Builder<T> setConnectionTimeoutMillis(long connectionTimeoutMillis) {
            this.connectionTimeoutMillis = connectionTimeoutMillis;
            return this;
        }

        public Builder<T> setReadTimeoutMillis(long readTimeoutMillis) {
            this.readTimeoutMillis = readTimeoutMillis;
            return this;
        }

        public Builder<T> setWriteTimeoutMillis(long writeTimeoutMillis) {
            this.writeTimeoutMillis = writeTimeoutMillis;
            return this;
        }


        /**
         * The list is created on the first add, so getOnRequestTrackInfoListenerList returns null
         * until a listener is added.
         */
        public Builder<T> addOnRequestTrackInfoListener(OnRequestTrackInfoListener onRequestTrackInfoListener) {
            if (mOnRequestTrackInfoListenerList == null) {
                mOnRequestTrackInfoListenerList = new ArrayList<>();
            }
            mOnRequestTrackInfoListenerList.add(onRequestTrackInfoListener);
            return this;
        }

        public List<OnRequestTrackInfoListener> getOnRequestTrackInfoListenerList() {
            return mOnRequestTrackInfoListenerList;
        }
    }
}
