package android.nirvana.core.bus.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记接收事件的方法: a public method with one parameter, called for each posted event of that
 * type. By default it runs on the main thread; with background = true it runs on the bus's
 * background thread, in posting order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    boolean background() default false;
}
