package android.alibaba.member.base.models;

/**
 * 当前的登录态信息(见 MemberInterface#getCurrentLoginInfo)
 */
public class LoginInfo {
}
