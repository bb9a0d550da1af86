/*
 * Supplies database open-helper builders: a plain builder for the shared database and an
 * encrypting builder for the personal one. Each builder is created on its first request and then
 * reused. The personal builder's password is read from the security storage tool under a fixed
 * key.
 */
package android.alibaba.support.internal;

import android.alibaba.support.injection.ISQLiteInjection;
import android.nirvana.core.cache.core.db.database.AndroidSQLiteOpenHelper;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;
import android.nirvana.ext.cache.database.LaiwangSQLiteOpenHelper;

public class DefaultISQLiteInjection implements ISQLiteInjection {

    protected ISQLiteOpenHelper.Builder mSQLiteOpenHelperBuilder;
    protected ISQLiteOpenHelper.Builder mPersonalSQLiteOpenHelperBuilder;

    @Override
    public ISQLiteOpenHelper.Builder getSQLiteOpenHelperBuilder() {
        if (mSQLiteOpenHelperBuilder == null) {
            mSQLiteOpenHelperBuilder = new AndroidSQLiteOpenHelper.AndroidBuilder();
        }
        return mSQLiteOpenHelperBuilder;
    }

    @Override
    public ISQLiteOpenHelper.Builder getPersonalSQLiteOpenHelperBuilder() {
        if (mPersonalSQLiteOpenHelperBuilder == null) {

            // The password is read only on the first call; later calls return the cached builder
            // even if the stored value changes.
            mPersonalSQLiteOpenHelperBuilder = new LaiwangSQLiteOpenHelper.EncryptBuilder()
                    .setPassword(android.alibaba.support.security.SecurityManager.getInstance()
                            .createSecurityStorageTool().getData("_74147"));
        }
        return mPersonalSQLiteOpenHelperBuilder;
    }
}
