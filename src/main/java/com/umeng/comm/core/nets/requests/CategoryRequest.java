package com.umeng.comm.core.nets.requests;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.CategoryResponse;

/**
 * 获取话题的分类
 */
public class CategoryRequest extends Request<CategoryResponse> {

    public CategoryRequest(Listeners.FetchListener<CategoryResponse> listener) {
        super(HttpType.GET, "v2/categories", listener);
    }
}
