/*
 * Wires the sign-in module into the shared support layer and exposes switches the host controls.
 * initMemberModule stores the host's hook on the module's injection singleton and then registers
 * that singleton. The availability queries read the hook and return true whenever none has been
 * set.
 */
package android.alibaba.member;

import android.alibaba.member.hook.MemberHook;
import android.alibaba.member.internal.MemberSupportInjection;
import android.alibaba.support.SupportManager;
import android.app.Application;

public class MemberManager {

    /**
     * 初始化登录模块
     */
    public static void initMemberModule(Application application, MemberHook memberHook) {
        // The hook is set before registration, so the injection already carries it when the
        // support layer receives it.
        MemberSupportInjection.sInstance.mMemberHook = memberHook;

        SupportManager.addSupportModuleInjection(MemberSupportInjection.sInstance);
    }

    /**
     * 由宿主给出当前用户是否可使用会员资料页，未设置时默认可用
     */
    public static boolean isMemberProfilePageAvailableForCurrentUser() {

        // A null hook, as before initMemberModule runs or when it is given null, makes the profile
        // page count as available.
        return MemberSupportInjection.sInstance.mMemberHook == null ?
         true : MemberSupportInjection.sInstance.mMemberHook
         .isMemberProfilePageAvailableForCurrentUser();
    }

    /**
     * 供宿主给出自动登录功能是否可用的标识，未设置时默认可用
     */
    public static boolean isAutoSignInAvailableForCurrentUser() {

        return MemberSupportInjection.sInstance.mMemberHook == null ?
         true : MemberSupportInjection.sInstance.mMemberHook
         .isAutoSignInAvailableForCurrentUser();
    }

    /**
     * 获取每个登陆模块内的页面参数
     */
    public static MemberModuleOptions getMemberModuleOptions() {
        return MemberSupportInjection.sInstance.getMemberModuleOptions();
    }
}
