package android.nirvana.core.bus.route;

/**
 * 路由跳转前的拦截器。A LeafRouteProvider makes a fresh instance per jump through the public
 * no-argument constructor; the jump goes on only if before() calls invokeHandler.invokeNext.
 */
public interface Before {

    void before(InvokeHandler invokeHandler, ActionContext actionContext);
}
