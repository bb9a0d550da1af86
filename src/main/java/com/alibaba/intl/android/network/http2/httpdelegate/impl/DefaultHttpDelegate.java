/*
 * Sends requests through the pool's HTTP channel. Each call fetches the channel again rather than
 * holding one. get and post set the request method before sending. A flag records whether this
 * instance was created as a fallback for another transport.
 */
package com.alibaba.intl.android.network.http2.httpdelegate.impl;

import com.alibaba.intl.android.network.channel.AbsRequestChannel;
import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.http2.httpdelegate.AliHttpDelegate;
import com.alibaba.intl.android.network.util.LogUtil;

/**
 * Default Http Channel
 *
 * @deprecated 可以直接使用 AbsRequestChannel
 */
@Deprecated
public class DefaultHttpDelegate extends AliHttpDelegate {
    private static final String TAG = DefaultHttpDelegate.class.getSimpleName();
    /**
     * False by default. SpdyDelegate.newDowngradeDelegate sets it to true on the fallback it
     * builds, so isDowngrade lets subclasses tell fallback use from direct use.
     */
    private boolean mIsDowngrade = false;

    public DefaultHttpDelegate(Request request) {
        super(request);
    }

    @Override
    public Response getStream() throws Exception {
        Request request = getRequest();
        LogUtil.e(TAG, "get request:" + request);
        // The pool is asked on every call, so the channel used is whatever the pool holds at that
        // moment.
        AbsRequestChannel absRequestChannel = ChannelPool.getInstance().getHttpChannel();
        return absRequestChannel.requestStream(request);
    }

    @Override
    public Response get() throws Exception {
        Request request = getRequest();
        // Changes the shared Request, so the channel and any later reader see "Get".
        request.setMethod("Get");
        LogUtil.e(TAG, "get request:" + request);
        AbsRequestChannel absRequestChannel = ChannelPool.getInstance().getHttpChannel();
        return absRequestChannel.request(request);
    }

    @Override
    public Response post() throws Exception {
        Request request = getRequest();
        request.setMethod("Post");
        AbsRequestChannel absRequestChannel = ChannelPool.getInstance().getHttpChannel();
        return absRequestChannel.request(request);
    }

    protected void setIsDowngrade(boolean isDowngrade) {
        this.mIsDowngrade = isDowngrade;
    }

    protected boolean isDowngrade() {
        return mIsDowngrade;
    }
}
