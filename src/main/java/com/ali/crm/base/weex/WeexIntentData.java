/*
 * Parses a page URL into the values a Weex screen needs and carries them between components as a
 * Parcelable. The String constructor reads the nav colour, title, nav visibility and bundle URL
 * from the query string. The Parcel constructor restores the same fields in the order
 * writeToParcel wrote them.
 */
package com.ali.crm.base.weex;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ali.crm.common.platform.util.StringUtil;

public class WeexIntentData implements Parcelable {


    /**
     * The query separator. A URL without it, or one that starts with it, is not parsed for
     * parameters.
     */
    private static final String PARAM_SIGN = "?";

    private String bundleUrl;
    private String originalUrl;
    private String degradeUrl;
    private String navBarColor;
    public String titleName;
    private String showNav;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, field by
        // field. Swapping two lines would silently put one field's value into another.
        dest.writeString(titleName);
        dest.writeString(degradeUrl);
        dest.writeString(originalUrl);
        dest.writeString(bundleUrl);
        dest.writeString(navBarColor);
        dest.writeString(showNav);
    }

    public static final Creator<WeexIntentData> CREATOR = new Creator<WeexIntentData>() {
        @Override
        public WeexIntentData createFromParcel(Parcel source) {
            return new WeexIntentData(source);
        }

        @Override
        public WeexIntentData[] newArray(int size) {
            return new WeexIntentData[size];
        }
    };


    /**
     * originalUrl must not be null, because parsing calls indexOf on it.
     */
    public WeexIntentData(String originalUrl) {
        this.originalUrl = originalUrl;
        analyzeOriginalUrl();
    }

    private void analyzeOriginalUrl() {
        int paramSignIndex = originalUrl.indexOf(PARAM_SIGN);
        // degradeUrl is always the full original URL, whether or not parameters were found.
        this.degradeUrl = this.originalUrl;
        if (paramSignIndex > 0) {
            Uri uri = Uri.parse(this.originalUrl);
            this.navBarColor = uri.getQueryParameter("nav_bgcolor");
            this.titleName = uri.getQueryParameter("title");
            this.showNav = uri.getQueryParameter("nav_visible");
            // Choosing the bundle: _wx_tpl wins, then dd_wx_tpl. If neither is set, the page URL
            // itself is the bundle only when wh_weex parses as true, ignoring case. Example:
            // "p?wh_weex=true" gives bundleUrl "p?wh_weex=true", while "p?wh_weex=1" leaves
            // bundleUrl null.
            String dd_wx_tpl = uri.getQueryParameter("_wx_tpl");
            if (StringUtil.isEmpty(dd_wx_tpl)) {
                dd_wx_tpl = uri.getQueryParameter("dd_wx_tpl");
            }
            String wh_weex = uri.getQueryParameter("wh_weex");
            if (!TextUtils.isEmpty(dd_wx_tpl)) {
                bundleUrl = dd_wx_tpl;
            } else {
                if (Boolean.parseBoolean(wh_weex)) {
                    bundleUrl = originalUrl;
                }
            }
        }
    }

    public WeexIntentData() {
    }

    public WeexIntentData(Parcel source) {
        this();
        this.titleName = source.readString();
        this.degradeUrl = source.readString();
        this.originalUrl = source.readString();
        this.bundleUrl = source.readString();
        this.navBarColor = source.readString();
        this.showNav = source.readString();


    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getDegradeUrl() {
        return degradeUrl;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getNavBarColor() {
        return navBarColor;
    }

    public static String getParamSign() {
        return PARAM_SIGN;
    }

    public String getShowNav() {
        return showNav;
    }
}
