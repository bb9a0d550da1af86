// Stand-in for the login SDK, which no registry serves: the answer to a request for a single sign-on app's facts.
package com.taobao.android.sso.v2.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class MtopComTaobaoSsologinAppinfogetResponseData extends RpcResponse<Object> {
}
