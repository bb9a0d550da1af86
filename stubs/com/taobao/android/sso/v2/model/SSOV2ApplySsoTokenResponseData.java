// Stand-in for the login SDK, which no registry serves: the answer to a single sign-on token request.
package com.taobao.android.sso.v2.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class SSOV2ApplySsoTokenResponseData extends RpcResponse<Object> {
}
