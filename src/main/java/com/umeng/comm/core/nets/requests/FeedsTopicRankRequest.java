package com.umeng.comm.core.nets.requests;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.FeedsResponse;

/**
 * 获取某个话题下的热门Feed, 话题由topic_id指定, 其余参数同FeedsRankRequest
 */
public class FeedsTopicRankRequest extends Request<FeedsResponse> {

    public FeedsTopicRankRequest(Listeners.FetchListener<FeedsResponse> listener) {
        super(HttpType.GET, "v2/topic/hot_feeds", listener);
    }
}
