/*
 * Unchecked exception used to wrap router parse and validation failures before they are handed to
 * Logger.
 */
package android.nirvana.core.bus.route;

public class RouteException extends RuntimeException {

    public RouteException() {
        super();
    }

    public RouteException(String detailMessage) {
        super(detailMessage);
    }

    public RouteException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RouteException(Throwable throwable) {
        super(throwable);
    }
}
