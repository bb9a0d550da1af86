package com.ali.crm.base;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.share.SocialShareChooser;
import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.hybird.model.ALICommonConstants;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AliPluginAdapter;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.bus.route.Router;

import com.ali.crm.common.platform.util.TelephoneInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's part in the H5 container (HybridFacade.setPluginFactory, in WorkAppContext.initWindVane): the member
 * module's sign-in state, user and sign-in page, native pages through the router, sharing through the share chooser.
 */
public class CrmAliPlugin extends AliPluginAdapter {

    @Override
    public boolean isUserSignIn() {
        return MemberInterface.getInstance().hasAccountLogin();
    }

    /**
     * The signed-in member as the pages read him (ALICommonConstants); "isLoginIn" 0 and no member's fields while
     * no one is signed in.
     */
    @Override
    public JSONObject getUserInfo() {
        AccountInfo account = isUserSignIn() ? MemberInterface.getInstance().getCurrentAccountInfo() : null;
        ALICommonConstants user = ALICommonConstants.getInstance();
        user.setAliLogin(account != null);
        if (account == null) {
            account = new AccountInfo();
        }
        user.setAccessToken(account.accessToken);
        user.setLoginId(account.loginId);
        user.setEmail(account.email);
        user.setMemberId(account.memberId);
        user.setFirstName(account.firstName);
        user.setLastName(account.lastName);
        user.setUserPhotoUrl(account.portraitPath);
        user.setCountryAbbr(account.country);
        user.setCountryFullName(account.countryFullName);
        user.setMobilePhoneNumber(account.mobileNO);
        user.setPersonStatus(account.personStatus);
        user.setPhoneArea(account.phoneArea);
        user.setPhoneCountry(account.phoneCountry);
        user.setPhoneNum(account.phoneNum);
        user.setServiceType(account.serviceType);
        user.setVaccountId(account.vaccountId);
        user.setCompanyName(account.companyName);
        return user.toJsonObject();
    }

    @Override
    public void signIn(Context context, String url) {
        MemberInterface.getInstance().startMemberSignInPage(context);
    }

    /**
     * A page's link to a native page (e.g. enalibaba://countrySelector), opened by the router.
     */
    @Override
    public void jumpNativePage(Context context, String nativeType) {
        Router.getInstance().getRouteApi().jumpPage(context, nativeType);
    }

    @Override
    public JSONObject getPlatformInfo(String platformType) {
        TelephoneInfoHelper phone = TelephoneInfoHelper.getTelephoneHelper();
        JSONObject info = new JSONObject();
        try {
            info.put("platform", phone.getProductId());
            info.put("appKey", AppRuntime.APP_KEY);
            info.put("appVersion", phone.getProductVersionName());
            info.put("ttid", phone.getTTID());
            info.put("deviceId", phone.deviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * The page's link handed to the share chooser (the apps that take it); no share from a screen without one.
     */
    @Override
    public boolean doShare(Activity activity, ShareContent shareContent) {
        if (!(activity instanceof ActivityParentBase) || shareContent == null) {
            return false;
        }
        ActivityParentBase page = (ActivityParentBase) activity;
        SocialShareChooser chooser = SocialShareChooser.newInstance(page.getPageInfo());
        chooser.setShareContent(new SocialShareContent.Builder().setContentUrl(shareContent.url).build());
        chooser.show(page.getSupportFragmentManager(), "share");
        return true;
    }
}
