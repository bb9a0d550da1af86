/*
 * Maps three member-area route keys to their activity classes, registering all of them in the
 * constructor of this module provider.
 */
package com.alibaba.intl.anroid.routes;

import android.alibaba.member.activity.ActivityAutoMemberSignIn;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.activity.ActivityMyQRCode;
import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.ModuleRouteProvider;

import java.util.List;

public final class AliSourcingMemberRouteProvider extends ModuleRouteProvider {
    public AliSourcingMemberRouteProvider() {
        // Each key maps to its own activity, and every leaf passes a null class list.
        addRouteProvider(new LeafRouteProvider("qr_profile", ActivityMyQRCode.class, (List<Class>) null));
        addRouteProvider(new LeafRouteProvider("signin", ActivityMemberSignIn.class, (List<Class>) null));
        // This key is camelCase, unlike signin and qr_profile, and is registered exactly as
        // written.
        addRouteProvider(new LeafRouteProvider("autoSignIn", ActivityAutoMemberSignIn.class, (List<Class>) null));
    }
}
