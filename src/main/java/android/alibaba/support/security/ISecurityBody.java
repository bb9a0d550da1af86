package android.alibaba.support.security;

/**
 * 安全参与对象：生成请求所带的安全数据
 */
public interface ISecurityBody {

    String getSecurityBody(long timestamp, String appkey);
}
