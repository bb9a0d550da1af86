// Stand-in for the login SDK, which no registry serves: sends a login RPC to the server and answers the value it
// sent back as the given class; a failed call throws RpcException. hid names the user the call is
// made for.
package com.ali.user.mobile.service;

import com.ali.user.mobile.rpc.RpcRequest;

public interface RpcService {
    <T> T post(RpcRequest request, Class<T> responseClass);

    <T> T post(RpcRequest request, Class<T> responseClass, String hid);
}
