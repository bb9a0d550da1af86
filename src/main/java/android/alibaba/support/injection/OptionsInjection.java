/*
 * Contract for supplying support and business-friends options and a leak helper, with a rebuild
 * hook for support options and a callback once the cache module finishes initializing.
 */
package android.alibaba.support.injection;

import android.alibaba.support.SupportModuleOptions;
import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.options.IBusinessFriendsModuleOptions;

public interface OptionsInjection {

    SupportModuleOptions getSupportModuleOptions();
    void rebuildSupportModuleOptions();

    IBusinessFriendsModuleOptions getBusinessFriendsModuleOptions();

    LeakHelper getLeakHelperInner();

    void onCacheModuleInitSuccess();
}
