/*
 * Annotation kept at runtime that gives a service type or method its request URL, defaulting to
 * the literal "noUrl" when none is given.
 */
package android.nirvana.core.api.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定此服务接口请求的url
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface _HTTP_URL {
	String url() default "noUrl";
}
