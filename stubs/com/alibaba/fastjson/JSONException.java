// Stand-in for the fastjson library, which no registry serves: the error that parsing, binding and casts throw.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
