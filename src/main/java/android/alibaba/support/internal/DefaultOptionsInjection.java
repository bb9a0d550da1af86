/*
 * Default options injection, exposed as a shared instance. Support and business-friends options
 * are built on first access through public build methods that a subclass can override, and are
 * cached after that. The cache-init callback does nothing, and the returned leak helper ignores
 * every call.
 */
package android.alibaba.support.internal;

import android.alibaba.support.SupportModuleOptions;
import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.injection.OptionsInjection;
import android.alibaba.support.options.DefaultBusinessFriendsModuleOptions;
import android.alibaba.support.options.IBusinessFriendsModuleOptions;
import android.content.Context;

public class DefaultOptionsInjection implements OptionsInjection {
    public static final DefaultOptionsInjection sInstance = new DefaultOptionsInjection();

    private SupportModuleOptions mSupportModuleOptions;
    private IBusinessFriendsModuleOptions mBusinessFriendsModuleOptions;

    /*************************Support Module**********************************/
    @Override
    public SupportModuleOptions getSupportModuleOptions() {
        if (mSupportModuleOptions == null) {
            mSupportModuleOptions = buildSupportModuleOptions();
        }
        return mSupportModuleOptions;
    }

    @Override
    public void rebuildSupportModuleOptions() {
        // Replaces the cached object unconditionally, so callers still holding the previous
        // options keep the old values.
        mSupportModuleOptions = buildSupportModuleOptions();
    }

    /**
     * Overriding this changes what both the lazy getter and rebuildSupportModuleOptions produce.
     */
    public SupportModuleOptions buildSupportModuleOptions() {
        return new SupportModuleOptions.Builder().build();
    }

    /*************************Business Friends Module**********************************/
    @Override
    public IBusinessFriendsModuleOptions getBusinessFriendsModuleOptions() {
        if (mBusinessFriendsModuleOptions == null) {
            mBusinessFriendsModuleOptions = buildBusinessFriendsModuleOptions();
        }
        return mBusinessFriendsModuleOptions;
    }

    public IBusinessFriendsModuleOptions buildBusinessFriendsModuleOptions() {
        // Built once per instance, through getBusinessFriendsModuleOptions, which has no rebuild
        // counterpart.
        return new DefaultBusinessFriendsModuleOptions();
    }

    @Override
    public void onCacheModuleInitSuccess() {

    }

    @Override
    public LeakHelper getLeakHelperInner() {
        // A new no-op helper is created on every call, so repeated calls return distinct
        // instances.
        return new LeakHelper() {

            @Override
            public void init(Context context) {

            }

            @Override
            public void watch(Object object) {

            }
        };
    }
}
