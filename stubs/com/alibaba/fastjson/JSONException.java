// Stand-in for the fastjson library, the maker's own and so not taken from the registry: the error that parsing, binding and casts throw.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
