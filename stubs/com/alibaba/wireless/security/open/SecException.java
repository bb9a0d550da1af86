// Stand-in for the SecurityGuard SDK (open API), which no registry serves: the error its calls throw.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    public SecException(String message) {
        super(message);
    }
}
