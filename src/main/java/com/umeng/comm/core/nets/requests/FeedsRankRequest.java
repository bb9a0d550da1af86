package com.umeng.comm.core.nets.requests;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.FeedsResponse;

/**
 * 获取热门Feed, 按评论和赞的多少排序; days为统计的天数, start为起始位置
 */
public class FeedsRankRequest extends Request<FeedsResponse> {

    public FeedsRankRequest(Listeners.FetchListener<FeedsResponse> listener) {
        super(HttpType.GET, "v2/feeds/hot", listener);
    }
}
