package android.alibaba.support.security;

/**
 * API签名
 */
public interface IApiSignature {

    /**
     * @param appKey 应用的appKey
     * @param data   待签名的数据
     * @return 签名结果
     */
    String secureSignature(String appKey, String data);
}
