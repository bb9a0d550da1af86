// Stand-in for the login SDK, which no registry serves: the outcome of an asynchronous login RPC, on the main
// thread: success (code 3000), a server error (another code) or no answer (null).
package com.ali.user.mobile.callback;

import com.ali.user.mobile.rpc.RpcResponse;

public interface RpcRequestCallback {
    void onSuccess(RpcResponse response);

    void onSystemError(RpcResponse response);

    void onError(RpcResponse response);
}
