package android.alibaba.member.sdk.pojo;

/**
 * havana 单点登录的 token(applySsoToken 返回的 loginToken)
 */
public class OpenImLoginToken {

    public String token;
}
