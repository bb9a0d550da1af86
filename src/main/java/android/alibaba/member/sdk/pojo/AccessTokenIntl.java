package android.alibaba.member.sdk.pojo;

/**
 * 国际站授权接口(intlSafeAuth)返回的令牌，调用方只把它原样交回。
 */
public class AccessTokenIntl {
}
