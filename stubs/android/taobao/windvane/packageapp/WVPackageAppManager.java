// Stand-in for the WindVane hybrid container SDK, which no registry serves: the package app
// manager. No package app is installed here, so every page comes from its URL.
package android.taobao.windvane.packageapp;

import android.content.Context;

public class WVPackageAppManager {
    private static final WVPackageAppManager instance = new WVPackageAppManager();
    private Context context;

    public static WVPackageAppManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context, boolean isMainProcess) {
        this.context = context;
    }
}
