/*
 * A checked exception FingerKey throws when the keystore, key generator or cipher cannot be
 * obtained or key generation fails, keeping the underlying failure as its cause.
 */
package com.obravex.patternlock.fingerprint;

/**
 * A wrapping exception class for fingerKey generation errors
 */
class FingerKeyException extends Exception {
    public FingerKeyException() {
    }

    public FingerKeyException(final String message) {
        super(message);
    }

    public FingerKeyException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public FingerKeyException(final Throwable cause) {
        super(cause);
    }
}
