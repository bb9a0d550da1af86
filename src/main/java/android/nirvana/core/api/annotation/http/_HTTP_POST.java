/*
 * Annotation kept at runtime on a service type or method to select HTTP POST; its flag defaults to
 * true when omitted.
 */
package android.nirvana.core.api.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用该注解表明此服务接口发起http-post请求
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface _HTTP_POST {
    boolean value() default true;
}
