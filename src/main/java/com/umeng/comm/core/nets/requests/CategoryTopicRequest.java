package com.umeng.comm.core.nets.requests;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.TopicResponse;

/**
 * 获取某个分类下的话题, 分类由调用方加入的category_id指定
 */
public class CategoryTopicRequest extends Request<TopicResponse> {

    public CategoryTopicRequest(Listeners.FetchListener<TopicResponse> listener) {
        super(HttpType.GET, "v2/category/topics", listener);
    }
}
