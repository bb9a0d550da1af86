// Stand-in for the login SDK, which no registry serves: the answer of a login RPC as the server sends it: a code
// (3000 is success), a message, the next action of the login UI and the value of the call.
package com.ali.user.mobile.rpc;

public class RpcResponse<T> {
    public int code;
    public String message;
    public String actionType;
    public String codeGroup;
    public T returnValue;
}
