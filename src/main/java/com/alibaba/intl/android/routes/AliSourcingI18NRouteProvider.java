/*
 * Registers this module's routes, mapping the route name "countrySelector" to CountryListActivity.
 */
package com.alibaba.intl.android.routes;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.ModuleRouteProvider;

import com.alibaba.intl.android.i18n.localization.activity.CountryListActivity;

import java.util.List;

public final class AliSourcingI18NRouteProvider extends ModuleRouteProvider {
    public AliSourcingI18NRouteProvider() {
        addRouteProvider(new LeafRouteProvider("countrySelector", CountryListActivity.class, (List<Class>) null));
    }
}
