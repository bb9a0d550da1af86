package android.alibaba.member.sdk.pojo;

/**
 * SNS 补充注册信息(snsLoginAfterAddInfo)的返回，调用方只看返回码。
 */
public class SnsLoginAfterAddInfoEntity {
}
