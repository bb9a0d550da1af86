/*
 * Process-wide entry point. A holder singleton owns one ModuleRouteProvider: registerRouteProvider
 * feeds it, and getRouteApi exposes its routing calls.
 */
package android.nirvana.core.bus.route;

public class Router {
    private ModuleRouteProvider mModuleRouteProvider;
    private boolean mDebug;

    Router() {
        mModuleRouteProvider = new ModuleRouteProvider();
    }


    private static class RouterHolder {
        /**
         * Created on the first getInstance call, when the holder class is initialized.
         */
        public static final Router ROUTER = new Router();
    }

    public static Router getInstance() {
        return RouterHolder.ROUTER;
    }


    public Router setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public Router registerRouteProvider(RouteProvider routeProvider) {
        mModuleRouteProvider.addRouteProvider(routeProvider);
        return this;
    }

    public RouteApi getRouteApi() {
        return mModuleRouteProvider.getRouteApi();
    }

}
