/*
 * Builds a route of short page ids joined by "&" in one lazily created shared instance, which
 * callers reset with initPageRoute and read with getPageRoute.
 */
package android.alibaba.support.analytics;

import android.text.TextUtils;

/**
 * 页面跳转统计拼好规则参数
 */
public class PageRouteUtil {
    private static PageRouteUtil mInstance;
    private String mPageRoute = "";
    private static final String mSeparator = "&";
    private static final String mRouteStartPage = "B01";

    public static PageRouteUtil getInstance() {
        if (mInstance == null) {
            mInstance = new PageRouteUtil();
        }
        return mInstance;
    }

    /**
     * Example: after initPageRoute, adding "B01" then "C02" gives "B01&C02"; the first id is
     * stored without a leading separator.
     */
    public void addShortPageId(String shortStr) {
        if (TextUtils.isEmpty(mPageRoute)) {
            mPageRoute = shortStr;
        } else {
            mPageRoute = mPageRoute + mSeparator + shortStr;
        }
    }

    public void initPageRoute() {
        mPageRoute = "";
    }

    public String getPageRoute() {
        return mPageRoute;
    }

    /**
     * True only for the id "B01"; a null id gives false.
     */
    public boolean ifRouteStartPage(String shortPageId) {
        return mRouteStartPage.equals(shortPageId);
    }
}
