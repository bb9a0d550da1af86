/*
 * Annotation kept at runtime for reflection, with one flag, required, defaulting to false.
 */
package com.prirovio.appex.json.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonProperty {
    boolean required() default false;
}
