package android.alibaba.member.base.models;

/**
 * 打开登录页时所带的参数
 */
public class MemberRequestParams {

    /**
     * 登录成功后是否记录本次登录是否来自 smart lock
     */
    public boolean signInNeedSmartLockRecord;
}
