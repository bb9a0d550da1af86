/*
 * Immutable set of theme, navigation-icon tint, screen orientation and file-provider authority
 * values for the support module. Instances are normally made through the nested Builder, which
 * fills defaults from a fixed style and the application package name. The authority can also be
 * derived late, on first read, when none was known at build time.
 */
package android.alibaba.support;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

public class SupportModuleOptions {
    private int mCurrentTheme;
    /**
     * Theme variant paired with mCurrentTheme; build copies mCurrentTheme here when no value of
     * zero or more was given.
     */
    private int mCurrentThemeOverlayFalse;
    private int mColorTintNavigationIcon;
    private int mActivityOrientation;
    private String mFileProvider;
    private static final String FILE_PROVIDER = ".file.provider";

    public SupportModuleOptions(int currentTheme, int currentThemeOverlayFalse, int colorTintNavigationIcon, int activityOrientation, String fileProvider) {

        mCurrentTheme = currentTheme;
        mCurrentThemeOverlayFalse = currentThemeOverlayFalse;
        mColorTintNavigationIcon = colorTintNavigationIcon;
        mActivityOrientation = activityOrientation;
        mFileProvider = fileProvider;

    }

    public int getCurrentTheme() {
        return mCurrentTheme;
    }

    public int getCurrentThemeOverlayFalse() {
        return mCurrentThemeOverlayFalse;
    }

    public int getColorTintNavigationIcon() {
        return mColorTintNavigationIcon;
    }

    public int getActivityOrientation() {
        return mActivityOrientation;
    }

    /**
     * Returns the stored authority; when it is empty, it builds one from the package name and
     * keeps it, using the application context when none is passed. Example: package
     * "com.example.app" gives "com.example.app.file.provider".
     */
    public String getFileProvider(Context context) {
        if (TextUtils.isEmpty(mFileProvider)) {
            if (context == null) {
                context = SourcingBase.getInstance().getApplicationContext();
            }

            mFileProvider = context.getPackageName() + FILE_PROVIDER;
        }
        return mFileProvider;
    }

    public static class Builder {
        private int mCurrentTheme;
        /**
         * -1 marks "not set": build replaces a negative overlay theme with the main theme, while a
         * tint of -1 is passed through as is.
         */
        private int mCurrentThemeOverlayFalse = -1;
        private int mColorTintNavigationIcon = -1;
        private int mActivityOrientation;
        private String mFileProvider;

        /**
         * Defaults: the orange material style, orientation 1, and an authority from the
         * application package. If SourcingBase has no context yet, the authority stays null and
         * getFileProvider fills it in later.
         */
        public Builder() {

            mCurrentTheme = R.style.AppThemeMaterialStyle_Orange;

            mCurrentThemeOverlayFalse = -1;
            mColorTintNavigationIcon = -1;
            mActivityOrientation = 1;

            Context context = SourcingBase.getInstance().getApplicationContext();
            if (context != null) {
                mFileProvider = context.getPackageName() + FILE_PROVIDER;
            }
        }

        public Builder setCurrentTheme(int currentTheme) {
            this.mCurrentTheme = currentTheme;
            return this;
        }

        public Builder setCurrentThemeOverlayFalse(int currentTheme) {
            this.mCurrentThemeOverlayFalse = currentTheme;
            return this;
        }

        public Builder setColorTintNavigationIcon(int colorTintNavigationIcon) {
            this.mColorTintNavigationIcon = colorTintNavigationIcon;
            return this;
        }

        public Builder setActivityOrientation(int activityOrientation) {
            this.mActivityOrientation = activityOrientation;
            return this;
        }

        public Builder setFileProvider(String fileProvider) {
            this.mFileProvider = fileProvider;
            return this;
        }

        /**
         * Replaces a negative overlay theme with the main theme, so an unset overlay means the
         * same style as the main one; any value of zero or more is kept.
         */
        public SupportModuleOptions build() {
            if (mCurrentThemeOverlayFalse < 0) {
                mCurrentThemeOverlayFalse = mCurrentTheme;
            }
            return new SupportModuleOptions(mCurrentTheme, mCurrentThemeOverlayFalse, mColorTintNavigationIcon, mActivityOrientation, mFileProvider);
        }
    }
}
