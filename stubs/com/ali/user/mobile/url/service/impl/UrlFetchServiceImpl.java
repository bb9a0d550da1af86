// Stand-in for the login SDK, which no registry serves: asks the server for the address of an account-centre page
// (such as find password) for the account the user typed.
package com.ali.user.mobile.url.service.impl;

import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.url.model.AccountCenterParam;
import com.alibaba.fastjson.JSON;

public class UrlFetchServiceImpl {

    private static final UrlFetchServiceImpl INSTANCE = new UrlFetchServiceImpl();

    public static UrlFetchServiceImpl getInstance() {
        return INSTANCE;
    }

    public MtopAccountCenterUrlResponseData foundHavanaUrls(AccountCenterParam param) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.alibabaMLoginService.foundHavanaUrls";
        request.VERSION = "1.0";
        request.addParam("accountCenterParam", JSON.toJSONString(param));
        return ServiceFactory.getService(RpcService.class).post(request, MtopAccountCenterUrlResponseData.class);
    }
}
