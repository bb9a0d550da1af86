/*
 * Sends requests through whichever channel ChannelPool.getChannel() returns, instead of a fixed
 * transport. get and post stamp the method on the request first, while getStream forwards the
 * request untouched.
 */
package com.alibaba.intl.android.network.http2.httpdelegate.impl;

import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.http2.httpdelegate.AliHttpDelegate;

public class CompatibleDelegate extends AliHttpDelegate {


    public CompatibleDelegate(Request request) {
        super(request);
    }

    @Override
    public Response getStream() throws Exception {
        return ChannelPool.getInstance().getChannel().requestStream(getRequest());
    }

    @Override
    public Response get() throws Exception {
        Request request = getRequest();
        // This changes the caller's Request object itself, so the method stays "Get" after this
        // call returns.
        request.setMethod("Get");
        return ChannelPool.getInstance().getChannel().request(request);
    }

    @Override
    public Response post() throws Exception {
        Request request = getRequest();
        request.setMethod("Post");
        return ChannelPool.getInstance().getChannel().request(request);
    }
}
