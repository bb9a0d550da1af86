package android.alibaba.support.security;

/**
 * 加密与解密
 */
public interface IEncypt {

    String encypt(String data);

    String decypt(String data);
}
