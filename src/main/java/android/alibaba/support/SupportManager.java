/*
 * Static entry point through which the support module obtains pluggable dependencies: an options
 * provider, a SQLite helper provider and a leak helper. Each injection point can be set by the
 * host app; if nothing was set, the getters lazily install a default. The option getters fall back
 * to the default provider whenever the injected one returns null, so callers never receive null
 * from them.
 */
package android.alibaba.support;

import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.injection.ISQLiteInjection;
import android.alibaba.support.injection.OptionsInjection;
import android.alibaba.support.injection.SupportModuleInjection;
import android.alibaba.support.internal.DefaultISQLiteInjection;
import android.alibaba.support.internal.DefaultOptionsInjection;
import android.alibaba.support.internal.SupportModule;
import android.alibaba.support.options.IBusinessFriendsModuleOptions;
import android.content.Context;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

import com.alibaba.android.sourcingbase.BaseModule;

public class SupportManager {

    /**
     * Static slots filled lazily with defaults on first read unless a setter ran earlier; a later
     * setter call replaces whatever the getter installed.
     */
    private static ISQLiteInjection mISQLiteInjection;
    private static OptionsInjection mOptionsInjection;

    private SupportManager() {
    }

    public static BaseModule getSupportModuleInstance() {
        return SupportModule.getInstance();
    }

    public static void setOptionsInjection(OptionsInjection injection) {
        mOptionsInjection = injection;
    }

    public static OptionsInjection getOptionsInjection() {
        if (mOptionsInjection == null) {
            mOptionsInjection = DefaultOptionsInjection.sInstance;
        }
        return mOptionsInjection;
    }

    public static ISQLiteInjection getISQLiteInjection() {
        if (mISQLiteInjection == null) {
            mISQLiteInjection = new DefaultISQLiteInjection();
        }

        return mISQLiteInjection;
    }

    public static void setISQLiteInjection(ISQLiteInjection injection) {
        mISQLiteInjection = injection;
    }

    public static void addSupportModuleInjection(SupportModuleInjection supportModuleInjection) {
        SupportModule.getInstance().addSupportModuleInjection(supportModuleInjection);
    }

    /**
     * Asks the current provider first, then the default provider when the injected one returns
     * null.
     */
    public static SupportModuleOptions getSupportModuleOptions() {
        SupportModuleOptions options = getOptionsInjection().getSupportModuleOptions();
        if (options == null) {
            options = DefaultOptionsInjection.sInstance.getSupportModuleOptions();
        }
        return options;
    }

    public static IBusinessFriendsModuleOptions getBusinessFriendsModuleOptions() {
        IBusinessFriendsModuleOptions options = getOptionsInjection().getBusinessFriendsModuleOptions();
        if (options == null) {
            options = DefaultOptionsInjection.sInstance.getBusinessFriendsModuleOptions();
        }
        return options;
    }

    /**
     * Both builder getters pass straight through to the SQLite injection, so they pick up the
     * default injection when none was set.
     */
    public static ISQLiteOpenHelper.Builder getPersonalSQLiteOpenHelperBuilder() {
        return getISQLiteInjection().getPersonalSQLiteOpenHelperBuilder();
    }

    public static ISQLiteOpenHelper.Builder getSQLiteOpenHelperBuilder() {
        return getISQLiteInjection().getSQLiteOpenHelperBuilder();
    }

    /**
     * The context argument is not used; a null from the provider selects the no-op helper below.
     */
    public static LeakHelper getLeakHelper(Context context) {
        LeakHelper leakHelper = getOptionsInjection().getLeakHelperInner();
        if (leakHelper == null) {
            leakHelper = InternalLeakHelper.sInstance;
        }
        return leakHelper;
    }

    /**
     * Helper whose init and watch do nothing, so code that calls them works even when no leak
     * tracking is supplied.
     */
    private static class InternalLeakHelper implements LeakHelper {

        public static LeakHelper sInstance = new InternalLeakHelper();

        @Override
        public void init(Context context) {

        }

        @Override
        public void watch(Object object) {

        }
    }
}
