// Stand-in for the community SDK, which no registry serves: the failure of its encryption.
package com.umeng.comm.core.nets.uitls;

public class AESException extends Exception {

    public AESException(String message, Throwable cause) {
        super(message, cause);
    }
}
