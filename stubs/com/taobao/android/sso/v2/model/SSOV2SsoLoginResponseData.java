// Stand-in for the login SDK, which no registry serves: the answer to a single sign-on login.
package com.taobao.android.sso.v2.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class SSOV2SsoLoginResponseData extends RpcResponse<Object> {
}
