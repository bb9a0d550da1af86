package android.alibaba.member.hook;

import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoSignInResult;

/**
 * Each app supplies the abstract members. The rest default to enabling the profile page and auto
 * sign in, passing the auto sign-in calls to BizMember, and doing nothing on force logout.
 */
public abstract class MemberHook {

    /**
     * Initializes the app's member environment.
     */
    public abstract void initAppMemberEnv();

    /**
     * Called after the user logged in.
     *
     * @param aLid aLi id
     * @param loginId login id
     */
    public abstract void onLoginCallback(String aLid, String loginId);

    /**
     * Called after the user logged out.
     */
    public abstract void onLogoutCallback();


    /**
     * Build the option for module param.
     *
     * @return the module options
     */
    public abstract MemberModuleOptions buildMemberModuleOptions();

    /**
     * Return false to disable the member profile page for the current user,
     * default is true
     *
     * @return true if profile page is available, otherwise false
     */
    public boolean isMemberProfilePageAvailableForCurrentUser() {
        return true;
    }

    /**
     * Return false to disable auto sign in for the current user,
     * default is true
     *
     * @return true if auto sign in is available, otherwise false
     */
    public boolean isAutoSignInAvailableForCurrentUser() {
        return true;
    }

    // ########################## Auto sign in APIs ###################

    /**
     * Sends the auto sign in key code to the server.
     *
     * @param keyCode the auto sign in key code
     * @return the result
     * @throws Exception the exception for env error or server side error
     */
    public AutoSignInResult onNotifyAutoSignInCode(String keyCode) throws Exception {
        // Exceptions from BizMember are not caught here and reach the caller, as the throws clause
        // says. The same holds for the confirm and cancel calls below.
        return BizMember.getInstance().notifyAutoSignInCode(keyCode);
    }

    /**
     * Confirms the auto sign in key code.
     *
     * @param keyCode the auto sign in key code
     * @return the result
     * @throws Exception the exception for env error or server side error
     */
    public AutoSignInResult onConfirmAutoSignInCode(String keyCode) throws Exception {
        return BizMember.getInstance().confirmAutoSignInCode(keyCode);
    }

    /**
     * Cancels the auto sign in key code.
     *
     * @param keyCode the auto sign in key code
     * @return the result
     * @throws Exception the exception for env error or server side error
     */
    public AutoSignInResult onCancelAutoSignInCode(String keyCode) throws Exception {
        return BizMember.getInstance().cancelAutoSignInCode(keyCode);
    }

    /**
     * Handles a force logout event.
     */
    public void forceLogout() {
        // default, do nothing
    }

    /**
     * Return the ext login account info, default is the current login account info
     *
     * @return the ext login account info
     */
    public AccountInfo getExtLoginAccountInfo() {
        // Overrides can report an account other than BizMember's current login. The base version
        // just forwards that login.
        return BizMember.getInstance().getLoginAccountInfo();
    }
}
