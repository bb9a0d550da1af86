/*
 * Deprecated annotation, kept at runtime for a type or method, carrying a Class value that
 * defaults to String.class when omitted.
 */
package android.nirvana.core.api.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface _HTTP_ACTUAL_TYPE {
   public Class<?> value() default String.class;
}
