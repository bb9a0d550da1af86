package com.prirovio.appex.jsonrpc;

/**
 * A request that fails with a JSON-RPC error code (-32601 no such method, -32602 bad parameters,
 * -32603 internal error).
 */
public class JsonRpcException extends Exception {
    public static final int METHOD_NOT_FOUND = -32601;
    public static final int INVALID_PARAMS = -32602;
    public static final int INTERNAL_ERROR = -32603;

    private final int mCode;

    public JsonRpcException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
