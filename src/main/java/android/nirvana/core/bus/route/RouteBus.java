/*
 * Keeps older call names as a lazily created singleton. Every jump method forwards to
 * Router.getInstance().getRouteApi().
 */
package android.nirvana.core.bus.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

@Deprecated
public class RouteBus {
    private static RouteBus sInstanceRouteBus = null;

    private static HashMap<String, Class<?>> sHashmapClazz = null;

    private RouteBus() {
        if (sHashmapClazz == null) {
            sHashmapClazz = new HashMap<String, Class<?>>();
        }
    }

    public static RouteBus getInstance() {
        if (sInstanceRouteBus == null) {
            sInstanceRouteBus = new RouteBus();
        }
        return sInstanceRouteBus;
    }

    public void jumpToAndroidSchemeUrl(Context ctx, final String schemeUrl) {
        Router.getInstance().getRouteApi().jumpPage(ctx, schemeUrl);
    }

    public void jumpToPageByAnnotationSchemeHost(Context ctx, final String schemeHost, Intent intent) {
        // Only the intent's extras are passed on; its action, data and flags are not used.
        Router.getInstance().getRouteApi().jumpPage(ctx, schemeHost, intent.getExtras());
    }

    public void jumpToPageForResultByAnnotationSchemeHost(Context ctx, final String schemeHost, Intent intent, final int requestCode) {
        // The context is cast to Activity, so callers must pass one here.
        Router.getInstance().getRouteApi().jumpPageForResult((Activity) ctx, schemeHost, intent.getExtras(), requestCode);
    }

    public void jumpToPageByAnnotationSchemeUrl(Context ctx, final String schemeUrl) {
        Router.getInstance().getRouteApi().jumpPage(ctx, schemeUrl);
    }

}
