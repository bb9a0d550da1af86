package android.alibaba.support.injection;

import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

/**
 * Supplies the builders of the shared and the personal (encrypted) database.
 */
public interface ISQLiteInjection {

    ISQLiteOpenHelper.Builder getSQLiteOpenHelperBuilder();

    ISQLiteOpenHelper.Builder getPersonalSQLiteOpenHelperBuilder();
}
