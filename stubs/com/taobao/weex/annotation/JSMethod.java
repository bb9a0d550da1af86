// Stand-in for the Weex SDK, which no registry serves: marks a module method that
// a page may call through the bridge (WXBridgeManager.callModuleMethod). uiThread: run it on the main
// thread.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    boolean uiThread() default true;
}
