/*
 * Carries the sign-in page settings as an immutable object made through a nested Builder. The
 * Builder starts with the title shown, soft input mode overridden, layout 0 and no social sign-in
 * option. Each setter returns the builder for chaining, and build copies the current values into a
 * new options object, so later setter calls do not change options already built.
 */
package android.alibaba.member;

import android.alibaba.member.options.SNSSignInOption;

/**
 * 用于设置Member模块中各页面的参数
 */
public class MemberModuleOptions {
    // 对Member模块中内部的各种option配置
    private boolean mShowSignInPageTitle;
    /**
     * Stays 0 unless setSignInPageLayout is called; the value is passed through without any check.
     */
    private int mSignInPageLayout;
    private boolean mOverrideSoftInputMode;

    /**
     * Null when the builder never received a social sign-in option.
     */
    private SNSSignInOption mSNSSignInOption;

    private MemberModuleOptions(boolean isShowSignInPageTitle, int singInPageLayout,
                                boolean isSmartLockEnable, boolean overrideSoftInputMode,
                                SNSSignInOption snsSignInOption) {
        mShowSignInPageTitle = isShowSignInPageTitle;
        mSignInPageLayout = singInPageLayout;
        mOverrideSoftInputMode = overrideSoftInputMode;
        mSNSSignInOption = snsSignInOption;
    }

    public boolean isShowSignInPageTitle() {
        return mShowSignInPageTitle;
    }

    public int getSignInPageLayout() {
        return mSignInPageLayout;
    }

    public boolean isOverrideSoftInputMode() {
        return mOverrideSoftInputMode;
    }

    public SNSSignInOption getSNSSignInOption() {
        return mSNSSignInOption;
    }

    public static class Builder {
        private boolean mShowSignInPageTitle = true;
        private int mSignInPageLayout;
        private boolean mIsSmartLockEnabled = false;
        /**
         * Defaults to true, so isOverrideSoftInputMode reports true unless the setter turns it
         * off.
         */
        private boolean mOverrideSoftInputMode = true;
        private SNSSignInOption mSNSSignInOption;

        public Builder() {

        }

        /**
         * @param show 用于控制是否是在登录界面显示Title
         * @return Builder
         */
        public Builder setShowSignInPageTitle(boolean show) {
            this.mShowSignInPageTitle = show;
            return this;
        }

        public Builder setSignInPageLayout(int layout) {
            this.mSignInPageLayout = layout;
            return this;
        }

        public Builder setSmartLockEnabled(boolean smartLockEnabled) {
            this.mIsSmartLockEnabled = smartLockEnabled;
            return this;
        }

        public Builder setOverrideSoftInputMode(boolean override) {
            this.mOverrideSoftInputMode = override;
            return this;
        }

        public Builder setSNSSignInOption(SNSSignInOption snsSignInOption) {
            this.mSNSSignInOption = snsSignInOption;
            return this;
        }

        /**
         * Each call creates a new instance, so one builder can produce several option objects,
         * with settings changed between calls.
         */
        public MemberModuleOptions build() {
            return new MemberModuleOptions(mShowSignInPageTitle,
             mSignInPageLayout, mIsSmartLockEnabled, mOverrideSoftInputMode, mSNSSignInOption);
        }
    }
}
