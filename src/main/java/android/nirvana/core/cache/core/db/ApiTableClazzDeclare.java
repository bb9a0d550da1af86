package android.nirvana.core.cache.core.db;

import java.util.ArrayList;

/**
 * 声明数据库表的模块: each class returned carries a {@link android.nirvana.core.cache.annotation._DB_TABLE}.
 */
public interface ApiTableClazzDeclare {

    ArrayList<Class<?>> getTableClazzDeclare();
}
