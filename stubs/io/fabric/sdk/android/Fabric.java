// Stand-in for the Fabric kit loader, which no registry serves: keeps the kits that the app starts,
// one of each class.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {
    private static final Map<Class<?>, Object> sKits = new HashMap<Class<?>, Object>();

    public static synchronized Fabric with(Context context, Object... kits) {
        if (kits != null) {
            for (Object kit : kits) {
                if (kit != null) {
                    sKits.put(kit.getClass(), kit);
                }
            }
        }
        return new Fabric();
    }
}
