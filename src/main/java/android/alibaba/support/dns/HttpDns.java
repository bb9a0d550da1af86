package android.alibaba.support.dns;

/**
 * 用来解析域名信息的接口
 * <p/>
 */
public interface HttpDns {
}
