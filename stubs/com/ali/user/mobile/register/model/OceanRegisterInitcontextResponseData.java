// Stand-in for the login SDK, which no registry serves: the answer of the country list call.
package com.ali.user.mobile.register.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class OceanRegisterInitcontextResponseData extends RpcResponse<OceanCountryCodeContextResult> {
}
