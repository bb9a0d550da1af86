/*
 * Writes a login cookie into the web layer by opening a passport URL in a hybrid page flagged for
 * automatic login. onPassAuthInfo opens the stored return URL directly. PassAuthInfoTask instead
 * asks BizHybrid in the background for an HybridSSO, using the access token and return URL. Its
 * onPostExecute passes the result to onPassAuth, which opens the passportUrl. All inputs come from
 * the constructor and are used unchanged by both paths.
 */
package android.alibaba.support.hybird.sdk;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.sdk.biz.BizHybrid;
import android.alibaba.support.hybird.sdk.pojo.HybridSSO;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Hybrid自动登录的逻辑判断
 */
public class HybridAuthUtil {
    private String mAccessToken;
    private String mReturnUrl;
    private String mTitle;
    private PageTrackInfo mPageTrackInfo;
    private Context mContext;

    public HybridAuthUtil(Context mContext, String mReturnUrl, String mAccessToken,
                          String mTitle, PageTrackInfo pageTrackInfo) {
        this.mContext = mContext;
        this.mAccessToken = mAccessToken;
        this.mReturnUrl = mReturnUrl;
        this.mTitle = mTitle;
        this.mPageTrackInfo = pageTrackInfo;
    }

    public void onPassAuthInfo() {
        // No network call here: the return URL itself is treated as the passport address.
        writeLoginCookieInfo(mReturnUrl);
    }

    protected void onPassAuth(HybridSSO authInfo) {
        // A null result, as produced when the background request fails, opens nothing.
        if (authInfo != null) {
            writeLoginCookieInfo(authInfo.passportUrl);
        }
    }

    /**
     * 打开passport地址（带自动登录标记），以写入登录Cookie
     */
    protected void writeLoginCookieInfo(String passportUrl) {
        // Null or empty URLs are ignored, so no page is opened.
        if(!TextUtils.isEmpty(passportUrl)){
            Intent intent = new Intent();
            // This flag is carried in the Intent handed to jump2Url to mark the visit as an
            // automatic login.
            intent.putExtra("_extra_login_auto", true);
            HybridFacade.getInstance().jump2Url(mContext, passportUrl, mTitle, mPageTrackInfo, null,
                    true, false, 0, intent);
        }
    }


    class PassAuthInfoTask extends AsyncTask<String, Integer, HybridSSO> {
        @Override
        protected HybridSSO doInBackground(String... strings) {
            HybridSSO authInfo = null;
            try {
                // Server-status and invoke errors are printed and swallowed, leaving authInfo null
                // for onPostExecute.
                authInfo = BizHybrid.getInstance().passAuthApp2Web(mAccessToken, mReturnUrl);
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            }
            return authInfo;
        }

        @Override
        protected void onPostExecute(HybridSSO passAuthInfo) {
            super.onPostExecute(passAuthInfo);
            // The SSO result from doInBackground ends up in onPassAuth, including when it is null.
            onPassAuth(passAuthInfo);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
