// Stand-in for the login SDK, which no registry serves: the answer of a register or SMS call.
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class OceanRegisterResponseData extends RpcResponse<OceanRegisterResult> {
}
