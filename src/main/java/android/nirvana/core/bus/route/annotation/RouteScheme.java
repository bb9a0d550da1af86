package android.nirvana.core.bus.route.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 声明页面对应的路由 host; the route providers register a LeafRouteProvider for each host given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouteScheme {

    String[] scheme_host();
}
