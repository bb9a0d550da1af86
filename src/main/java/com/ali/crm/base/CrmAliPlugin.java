package com.ali.crm.base;

import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.share.SocialShareChooser;
import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.hybird.model.ALICommonConstants;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AliCommHybridPlugin;
import android.alibaba.support.hybird.plugin.AliPluginAdapter;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.ali.crm.common.platform.util.TelephoneInfoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's part in the H5 container (HybridFacade.setPluginFactory, in WorkAppContext.initWindVane): the member
 * module's sign-in state, user, sign-in page and logout, native pages through the router, sharing through the share
 * chooser. Quotation and one-step share have no counterpart in the app and keep the adapter's answer.
 */
public class CrmAliPlugin extends AliPluginAdapter implements AuthLifecycleListener {

    /** A page's checkLogin waiting for the member sign-in that it opened. */
    private WVCallBackContext mCheckLoginCallback;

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
     * A page's checkSign for a signed-out user: the member sign-in for the page's result (REQUEST_CHECK_SIGN_IN), on
     * which the bridge answers the page with the member and loads the next URL.
     */
    @Override
    public void signInAndJumpUrl(Context context, String url) {
        MemberInterface.getInstance().registerAuthLifecycleListener(this);
        if (context instanceof Activity) {
            MemberInterface.getInstance().startMemberSignInPageForResult((Activity) context, AliCommHybridPlugin.REQUEST_CHECK_SIGN_IN);
        } else {
            signIn(context, url);
        }
    }

    /**
     * The signed-in member at once; with no one signed in the member sign-in, and the member once he signs in there.
     */
    @Override
    public void checkLogin(Context context, String viewId, WVCallBackContext callBackContext) {
        if (isUserSignIn()) {
            answer(callBackContext, getUserInfo());
            return;
        }
        mCheckLoginCallback = callBackContext;
        MemberInterface.getInstance().registerAuthLifecycleListener(this);
        signIn(context, viewId);
    }

    private void answer(WVCallBackContext callBackContext, JSONObject user) {
        WVResult result = new WVResult();
        result.setData(user);
        callBackContext.success(result);
    }

    @Override
    public void logOut(Context context, String url) {
        MemberInterface.getInstance().logout(context);
    }

    /**
     * A member signed in: ALICommonConstants (what the bridge answers a checkSign with) holds him, and a waiting
     * checkLogin hears him.
     */
    @Override
    public void onAccountLogin(String accountId, boolean successful) {
        JSONObject user = getUserInfo();
        if (successful && mCheckLoginCallback != null) {
            answer(mCheckLoginCallback, user);
            mCheckLoginCallback = null;
        }
    }

    @Override
    public void onAccountLogout(String accountId) {
    }

    @Override
    public void onAccessTokenExpired(String accountId) {
    }

    @Override
    public void onRefreshAccessToken(String accessToken, boolean successful) {
    }

    /**
     * A page's link to a native page (e.g. enalibaba://countrySelector), opened by the router.
     */
    @Override
    public void jumpNativePage(Context context, String nativeType) {
        Router.getInstance().getRouteApi().jumpPage(context, nativeType);
    }

    /**
     * A page's native page (a router link, e.g. enalibaba://countrySelector) with its params as the page's extras.
     */
    @Override
    public void openPage(Context context, String pageName, HashMap<String, String> params) {
        Bundle args = new Bundle();
        for (Map.Entry<String, String> param : params.entrySet()) {
            args.putString(param.getKey(), param.getValue());
        }
        Router.getInstance().getRouteApi().jumpPage(context, pageName, args);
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
