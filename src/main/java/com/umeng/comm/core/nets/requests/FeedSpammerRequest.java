/*
 * Reports a feed by sending, after the parent's parameter setup, the feed id given at construction
 * as the target_id body parameter of a POST.
 */
package com.umeng.comm.core.nets.requests;

import com.pnf.dex2jar6;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.SimpleResponse;

/**
 * 用于举报Feed，params里需要指明举报的id
 */
public class FeedSpammerRequest extends Request<SimpleResponse> {

    /**
     * Fixed at construction with no setter, so one instance reports exactly one feed.
     */
    private String mFeedId;
    public FeedSpammerRequest(String feedId, Listeners.FetchListener<SimpleResponse> listener) {
        super(HttpType.POST, "v2/spammer/feed", listener);
        mFeedId = feedId;
    }

    @Override
    protected void prepareParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.prepareParams();
        getParams().addBodyParam("target_id", mFeedId);
        
    }

}
