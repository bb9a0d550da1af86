/*
 * Runtime, inherited marker for bridge plugin methods whose runOnUIThread flag defaults to true.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface IWBPluginAnno {
    public boolean runOnUIThread() default true;
}
