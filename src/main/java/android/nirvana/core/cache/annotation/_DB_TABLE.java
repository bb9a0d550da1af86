package android.nirvana.core.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 声明一张数据库表: the annotated interface's String constants are its column names.
 * SQLiteOpenManager creates the table, and adds the columns a later version declares.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface _DB_TABLE {
    String name();

    int version() default 1;
}
