/*
 * A module reports the URI hosts it handles and the RouteApi that performs those jumps.
 */
package android.nirvana.core.bus.route;

import android.support.annotation.NonNull;

import java.util.Set;

public interface RouteProvider {
    @NonNull
    Set<String> getSupportedRoute();

    @NonNull
    RouteApi getRouteApi();
}
