// Stand-in for the login SDK, which no registry serves: a login RPC that failed, with its code and message.
package com.ali.user.mobile.rpc.exception;

public class RpcException extends RuntimeException {

    private final int code;

    public RpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
