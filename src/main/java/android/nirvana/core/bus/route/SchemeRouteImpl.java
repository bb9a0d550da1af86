/*
 * Abstract base for scheme routes. Subclasses declare their route classes and can reach Router's
 * RouteApi or the deprecated RouteBus. onParseSchemeUrlAction wraps a URL as intent data.
 */
package android.nirvana.core.bus.route;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public abstract class SchemeRouteImpl {
    private RouteBus mRouteBusMgr;

    public SchemeRouteImpl() {
        // The field is still null at this point, so getRouteBus fills it from the RouteBus
        // singleton.
        mRouteBusMgr = getRouteBus();
    }

    protected RouteApi getRouteApi() {
        return Router.getInstance().getRouteApi();
    }

    protected RouteBus getRouteBus() {
        if (mRouteBusMgr == null) {
            mRouteBusMgr = RouteBus.getInstance();
        }
        return mRouteBusMgr;
    }

    public abstract ArrayList<Class<?>> getDeclareSchemeRouteClazz();

    /**
     * The returned intent holds only the parsed URI as its data; subclasses may override this to
     * add more.
     */
    protected Intent onParseSchemeUrlAction(String schemeUrl) {
        Intent intent = new Intent();
        Uri uri = Uri.parse(schemeUrl);
        intent.setData(uri);
        return intent;
    }

}
