package android.nirvana.core.bus.route;

/**
 * 拦截器链: invokeNext runs the next Before, or the jump itself after the last one.
 */
public interface InvokeHandler {

    void invokeNext(ActionContext actionContext);
}
