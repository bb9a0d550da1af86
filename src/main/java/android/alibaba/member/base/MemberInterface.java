/*
 * Declares the member and login service used by the other modules. Callers get it through
 * getInstance, which asks BaseInterface for the registered implementation. The abstract methods
 * cover sign-in pages, SSO tokens, push tracing and the current account's token and ids. Every
 * other method has a default that does nothing, returns null or returns false, so callers must
 * handle those values when an implementation does not override the method.
 */
package android.alibaba.member.base;

import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.models.LoginInfo;
import android.alibaba.member.base.models.MemberRequestParams;
import android.alibaba.member.base.models.PurposeOrderAuthResult;
import android.alibaba.member.base.models.StandaloneLoginModel;
import android.alibaba.member.freecallauth.FreecallAuthUtil;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.sdk.pojo.CountryInfo;
import android.alibaba.member.sdk.pojo.SellerTaInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

/**
 * member interface
 */
public abstract class MemberInterface extends BaseInterface {

    /**
     * Returns the implementation registered for MemberInterface through BaseInterface.
     */
    public static MemberInterface getInstance() {
        return BaseInterface.getInterfaceInstance(MemberInterface.class);
    }

    public abstract void registerAuthLifecycleListener(AuthLifecycleListener accountLifecycleListener);

    public abstract void unregisterAuthLifecycleListener(AuthLifecycleListener accountLifecycleListener);

    /**
     * 打开登录页面
     * @param context
     */
    public abstract void startMemberSignInPage(Context context);

    /**
     * 设置Context打开登录页面
     * @param context
     * @param loginInfo 登录所需的参数
     */
    public abstract void startMemberSignInPage(Context context, MemberRequestParams loginInfo);

	/**
	 * Does nothing by default, so a Fragment caller gets no result unless an implementation
	 * overrides this.
	 */
	public void startMemberSignInPageForResult(Fragment context, int requestCode){
	}



	/**
     * 设置Activity打开登录页面，可回传登录成功、失败状态
     * @param context
     * @param requestCode
     */
    public abstract void startMemberSignInPageForResult(Activity context, int requestCode);
    
    public void startMemberSignInPage(Bundle loginArgs) {
        
    }

    public void startMemberSignInPage(Intent loginArgs) {
        
    }

    /**
     * 设置Activity打开登录页面，可回传登录成功、失败状态
     * @param context
     * @param requestCode
     * @param loginInfo 登录所需的参数
     */
    public abstract void startMemberSignInPageForResult(Activity context, int requestCode, MemberRequestParams loginInfo);


	/**
	 * 设置Fragment打开登录页面，可回传登录成功、失败状态
	 * @param context
	 * @param requestCode
	 * @param loginInfo 登录所需的参数
	 */
	public void startMemberSignInPageForResult(Fragment context, int requestCode, MemberRequestParams loginInfo){

	}
	/**
	 * Does nothing by default. Implementations that support a schema URL override this.
	 */
	public void startMemberSignInPage(Context context, String schemaUrl, Bundle loginArgs, int requestCode) {
        
    }


	/**
     * 跳转到登录页
     * @param context
     * @param welcomeMessageunused 可以为“”
     */
    public abstract void jumpToPageMemberLogin(Context context, String welcomeMessageunused);

    public abstract void jumpToRegisterCountryListForResult(Activity context, int requestCode);
    
    public abstract String getHavanaSsoToken(String appKey);

    /**
     * Passes its argument straight to getHavanaSsoToken, so it fails only if that call throws.
     */
    public String getHavanaSsoTokenWithThrowable(String accessToken) throws Exception {
        return getHavanaSsoToken(accessToken);
    }

    public abstract String getHavanaSsoTokenSyncWithThrowable(String appKey) throws Exception;
    
    /**
     * Unless overridden, this and the next two account getters return null.
     */
    public String getCurrentAccountServiceType() {
        return null;
    }

    public String getCurrentAccountLoginId() {
        return null;
    }

    public String getCurrentAccountCountry() {
        return null;
    }

  /**
   * 验证采购单
   * @param productId 产品ID
   * @param supplierAccountId 供应商账号ID
   * @param companyId 公司ID
   * @param accessToken 访问令牌
   */
  public PurposeOrderAuthResult checkPurposeOrderAuth(
      String productId, String supplierAccountId, String companyId, String accessToken) {
    // Returns null by default, so callers must treat null as having no result.
    return null;
  }

	public abstract String getCurrentAccountAccessToken();

	public abstract String getCurrentAccountAlid();

	public abstract long getCurrentAccountVaccountId();

    /**
     * 判断是否已登录.
     * @return true表示用户已经登录,否则没有登录.
     */
    public abstract boolean hasAccountLogin();

    /**
     * 判断AccountInfo是否有值
     */
    public boolean hasAccountInfo() {
        // Returns false by default, even when an account is logged in.
        return false;
    }

    /**
     * 获取本地账号的邮箱.
     * @return 返回邮箱账号
     */
    public String getCurrentAccountEmail() {
        return null;
    }

    public String getCurrentAccountMemberId() {

        return null;
    }

    public AccountInfo getCurrentAccountInfo() {
        return null;
    }

	public AccountInfo getAccountInfoByLoginId(String loginId) {

		return null;
	}



    /**
     * 获取当前的登陆态信息
     *
     * @return 当前登陆态信息.不存在返回空.
     */
    public LoginInfo getCurrentLoginInfo() {
        // Returns null by default. An implementation may refresh the value with
        // syncRefreshCurrentLoginInfo.
        return null;
    }

    public abstract boolean readPushedMessageTrace(String oneTouchId, String userId, String data);

    public abstract void readPushMessage(String name, String msgId);

    public abstract void readOneTouchMessage(String userId, String msgType, String oneTouchId);

    
    /**
     * refresh the getCurrentLoginInfo method 
     */
    public boolean syncRefreshCurrentLoginInfo() {
        // Returns false by default, which callers cannot tell apart from a failed refresh.
        return false;
    }
    /**
     * edit the current login account info
     * @param firstName
     * @param lastName
     * @param avatarUrl
     * @return false means failed
     */

    public boolean editAccountInfo(String firstName, String lastName, String avatarUrl) {
        // Returns false by default. As the doc comment notes, callers read that as a failed edit.
        return false;
    }



    /**
     * get the contact info by the relation to the target account
     * @param targetLoginId
     */
    public ContactInfo getAccountInfoByRelation(String targetLoginId) {
        return null;
    }

	public String getDecryptedAliId(Context context) {
		return null;
	}

    /**
     * return whether the device has set a smart lock
     * eg. enabled = has set smart lock
     * @return smart lock keyguard enable state
     */
    public boolean isSmartLockEnabled() {
        return false;
    }

    /**
     * Returns null by default, so callers must check the result before using it.
     */
    @Deprecated
    public FreecallAuthUtil newFreecallAuthInstance(String calledNumber, String calledCountryCode) {
        return null;
    }


    /**
     * 设置登录页的默认loginId
     * @param loginId
     */
	public  void setDefaultLoginId(String loginId){

	}
    /**
     * Returns null by default. The base setDefaultLoginId stores nothing, so this base version
     * never returns a value set there.
     */
    public  String getDefaultLoginId(){
    	return null;
    }

    public void startStandaloneMemberLoginPage(Context context, StandaloneLoginModel model) {


    }

    public void initStandaloneMemberModule(Context context) {
    }

    /**
     * Does nothing by default. Logging out depends on an implementation overriding this.
     */
    public void logout(Context context) {

    }

    /**
     * 检查当前卖家交易保证权益信息
     * @return SellerTaInfo
     * @throws Exception
     */
	public SellerTaInfo checkSellerTradeAssurancePrivilege() throws Exception{

		// Returns null by default without throwing, even though the method declares Exception.
		return null;
	}

    /**
     * 更新用户最近活动时间
     */
	public void updateUserRecentActionTime(){

	}

    public Intent buildStartIntentForCountryCodeSelected(Activity activity) {
        return null;
    }

    /**
     * Returns null by default, like buildStartIntentForCountryCodeSelected, so the
     * country-selection round trip needs both methods overridden.
     */
    public CountryInfo getCountryCodeForResult(Intent data, int resultCode) {
        return null;
    }


}
