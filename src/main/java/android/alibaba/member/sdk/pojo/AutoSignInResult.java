package android.alibaba.member.sdk.pojo;

/**
 * 扫码登录(扫码、确认、取消)的结果。errorCode 600 表示二维码已过期。
 */
public class AutoSignInResult {

    public boolean success;

    public int errorCode;
}
