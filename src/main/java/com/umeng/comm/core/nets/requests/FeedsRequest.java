/*
 * Fetches the first page of the user's own feeds with a GET. It always asks for Constants.COUNT
 * items from offset 0, with anonymous set to "1".
 */
package com.umeng.comm.core.nets.requests;

import com.pnf.dex2jar6;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.FeedsResponse;

/**
 * 获取自己发表的Feed请求
 *
 */
public class FeedsRequest extends Request<FeedsResponse> {

    public FeedsRequest(Listeners.FetchListener<FeedsResponse> listener) {
        super(HttpType.GET, "v2/user/feeds", listener);
    }

    @Override
    protected void prepareParams() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        mParams.addBodyParam("count", Constants.COUNT);
        // start is fixed at 0 and the class keeps no paging state, so it loads only the first
        // page.
        mParams.addBodyParam("start", 0);
        mParams.addBodyParam("anonymous", "1");
    }
}
