// Stand-in for the WindVane hybrid container SDK, which no registry serves: the container's
// remote configuration, which keeps the context it was set up with.
package android.taobao.windvane.extra.config;

import android.content.Context;

public class TBConfigManager {
    private static final TBConfigManager instance = new TBConfigManager();
    private Context context;

    public static TBConfigManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context;
    }
}
