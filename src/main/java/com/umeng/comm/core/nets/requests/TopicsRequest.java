package com.umeng.comm.core.nets.requests;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.TopicResponse;

/**
 * 获取社区的全部话题
 */
public class TopicsRequest extends Request<TopicResponse> {

    public TopicsRequest(Listeners.FetchListener<TopicResponse> listener) {
        super(HttpType.GET, "v2/topics", listener);
    }
}
