package android.nirvana.core.api.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用$$$符号连接数据
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface _HTTP_URL_DEFAULT {
	/**
	 * 1、如果填写了data0，使用data0的数据计算密钥，并且将signKey写入<br />
	 * 2、如果没有填写data0，则auth_ticket部分会根据algorithm的type定义
	 */
	String data0() default "";

	/**
	 * 数据摘要的算法
	 */
	Class<?> using();
}
