/*
 * Keeps one per-user database manager in a static field: initContext stores the context, name,
 * code and builder, then builds a new instance, which getInstance returns until logout clears it.
 */
package android.nirvana.core.cache.core.db;

import android.content.Context;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

public class SQLiteOpenManagerPersonal extends SQLiteOpenManager {

    private static SQLiteOpenManagerPersonal sSingleton;
    public SQLiteOpenManagerPersonal() {
        // The super call reads the static fields, so initContext must assign them before it
        // constructs the instance.
        super(sContext, mBuilder, sDatabaseName, sDatabaseCode);
    }

    public static SQLiteOpenManagerPersonal getInstance() {
        // Returns null until initContext has run with a non-null context, and again after logout.
        if (sContext == null || sSingleton == null) {
            return null;
        }

        return sSingleton;
    }

    // 数据库全局上下文
    private static Context sContext = null;
    // 数据库名称
    private static String sDatabaseName = "db.db";
    // 数据库的Code
    private static int sDatabaseCode = 99;
    // 数据库构造类
    private static ISQLiteOpenHelper.Builder mBuilder;

    /**
     * 初始化
     * @param context 上下文
     * @param databaseName 数据库名称
     * @param databaseCode 数据库Code
     * @param builder 数据库构造类
     */
    public static void  initContext(Context context, String databaseName, int databaseCode, ISQLiteOpenHelper.Builder builder) {

        // A null context keeps the previous one, while name, code and builder are always replaced.
        if (context != null) {
            sContext = context;
        }

        sDatabaseName = databaseName;
        sDatabaseCode = databaseCode;
        mBuilder = builder;

        sSingleton = new SQLiteOpenManagerPersonal();
    }

    /**
     * 是否支持专用数据库
     * @return 总是 true
     */
    @Override
    public boolean isSupportPersonal() {
        return true;
    }

    /**
     * 当前用户登出，重置单例
     */
    public static void logout() {
        sSingleton = null;
    }
}
