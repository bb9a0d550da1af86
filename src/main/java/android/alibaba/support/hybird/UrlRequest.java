/*
 * Holds the parameters for opening a URL: the context and address, plus title, user agent, menu
 * flag, tracking info, an extra Intent and a request code. Instances are made only through the
 * nested Builder, which fills a single object field by field and hands it out from build(). The
 * getters give read access, while the fields stay package-private.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.content.Intent;

public class UrlRequest {
    Context mContext;
    /**
     * Defaults to true; the other flags default to false and the numbers to 0 unless the builder
     * sets them.
     */
    boolean mEnableAnimation = true;
    Intent mExtIntent;
    boolean mIgnoreDefaultExtParams = false;
    int mMenuFlag;
    PageTrackInfo mPageTrackInfo;
    String mTitle;
    String mUA;
    String mUrl;
    int requestCode;

    /**
     * Both constructors are private, so a UrlRequest can only be created through Builder.
     */
    private UrlRequest() {

    }

    private UrlRequest(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isEnableAnimation() {
        return mEnableAnimation;
    }

    public Intent getExtIntent() {
        return mExtIntent;
    }

    public boolean isIgnoreDefaultExtParams() {
        return mIgnoreDefaultExtParams;
    }

    public int getMenuFlag() {
        return mMenuFlag;
    }

    public PageTrackInfo getPageTrackInfo() {
        return mPageTrackInfo;
    }

    public String getTitle() {
        return mTitle;
    }
    public String getUA() {
        return mUA;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public static class Builder {
        /**
         * The builder writes directly into this one instance, so every build() call returns the
         * same object, and later setter calls change a request that has already been handed out.
         */
        UrlRequest mUrlRequest;

        /**
         * The context and URL are the only values fixed at construction; every setter returns this
         * so calls can be chained.
         */
        public Builder(Context context, String url) {
            mUrlRequest = new UrlRequest(context, url);
        }

        public Builder setEnableAnimation(boolean enableAnimation) {
            mUrlRequest.mEnableAnimation = enableAnimation;
            return this;
        }

        public Builder setTitle(String title) {
            mUrlRequest.mTitle = title;
            return this;
        }

        public Builder setIgnoreDefaultExtParams(boolean ignoreDefaultExtParams) {
            mUrlRequest.mIgnoreDefaultExtParams = ignoreDefaultExtParams;
            return this;
        }

        public Builder setPageTrackInfo(PageTrackInfo pageTrackInfo) {
            mUrlRequest.mPageTrackInfo = pageTrackInfo;
            return this;
        }

        public Builder setExtIntent(Intent extIntent) {
            mUrlRequest.mExtIntent = extIntent;
            return this;
        }

        public Builder setUA(String UA) {
            mUrlRequest.mUA = UA;
            return this;
        }

        public Builder setMenuFlag(int menuFlag) {
            mUrlRequest.mMenuFlag = menuFlag;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mUrlRequest.requestCode = requestCode;
            return this;
        }

        public UrlRequest build() {
            return mUrlRequest;
        }
    }


}
