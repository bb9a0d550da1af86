package android.nirvana.core.api.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 服务接口request定义
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface RpcRequestAnno {

    /**
     * api名字空间
     */
    public String namespace();

    /**
     * api名字
     */
    public String apiName();

    /**
     * api版本
     */
    public int version() default 0;

    /**
     * 是否是quake请求
     */
    public boolean isQuake() default false;

    /**
     * 请求协议
     */
    public String protocol() default "";

    /**
     * 请求的类型
     */
    public String apiConfig() default "";

    /**
     * 是否自动加入 appVer, userId 等参数
     */
    public boolean autoAddDefaultParams() default true;

    /**
     * 是否自动加入 accessToken
     */
    public boolean autoAddAccessToken() default false;

    /**
     * 是否自动加入 lt, 和 tcode 字段, 针对登录、绑定、重置密码请参数auth请求时无需设置lt和tcode
     */
    public boolean needAuth() default false;
}
