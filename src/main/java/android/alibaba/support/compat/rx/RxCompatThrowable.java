/*
 * Unchecked error type that subscribers hand to onErrorCompat; each constructor only forwards
 * message and cause to RuntimeException.
 */
package android.alibaba.support.compat.rx;

public class RxCompatThrowable extends RuntimeException {
    public RxCompatThrowable() {
        super();
    }

    public RxCompatThrowable(String detailMessage) {
        super(detailMessage);
    }

    public RxCompatThrowable(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RxCompatThrowable(Throwable throwable) {
        super(throwable);
    }
}
