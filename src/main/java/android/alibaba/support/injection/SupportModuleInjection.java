package android.alibaba.support.injection;

import android.alibaba.support.startup.AppStartUpManager;
import android.app.Application;

/**
 * Hooks into SupportModule startup; each method is called once, in the order SupportModule posts
 * its events.
 */
public interface SupportModuleInjection {

    void initConfig();

    void onConfigAppNetworkEnv();

    void preInitAppNetworkEnv(Application application);

    void onAppNetworkEnvAvailable();

    void initAppModule(Application application, AppStartUpManager appStartUpManager);
}
