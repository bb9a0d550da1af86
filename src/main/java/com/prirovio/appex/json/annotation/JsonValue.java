/*
 * Marker annotation kept at runtime for reflection; it has no values.
 */
package com.prirovio.appex.json.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonValue {
}
