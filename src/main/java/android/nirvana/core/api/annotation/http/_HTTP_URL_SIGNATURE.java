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
public @interface _HTTP_URL_SIGNATURE {
	/**
	 * data0 参数用于描述签名算法使用的参数数据key <br />
	 * 1、如果填写了data0，使用data0的数据计算签名, 并且将sign字段加入queryParams、postBody <br />
	 * 2、如果没有填写data0, 返回数据0长度空，用于标识没有设置data0。
	 */
	String data0() default "";
	
	/**
	 * 数据摘要的算法
	 */
	Class<?> using();
}
