/*
 * Holds one immutable set of optional Class overrides and returns them by overriding the base
 * extensions' getters. There are eight fragment types, for the guide, login, change-bind,
 * registration form, SMS verification and country-list screens, plus one dialog helper class.
 * Instances come only from the nested Builder: a caller sets the slots it wants, then build passes
 * all nine builder fields, set or not, to the private constructor. A slot that is never set stays
 * null, and its getter returns that null. The class only stores and returns Class references; it
 * never instantiates them.
 */
package com.ali.user.mobile.icbu.common.api;

import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.icbu.login.ui.AliUserChangeBindFragment;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.icbu.login.ui.BaseGuideFragment;
import com.ali.user.mobile.icbu.register.ui.countrylist.RegisterCountryListFragment;
import com.ali.user.mobile.icbu.register.ui.form.RegisterChinaFormFragment;
import com.ali.user.mobile.icbu.register.ui.form.RegisterForeignFormFragment;
import com.ali.user.mobile.icbu.register.ui.sms.RegisterChinaSMSVerificationFragment;
import com.ali.user.mobile.icbu.register.ui.sms.RegisterForeignSMSVerificationFragment;

/**
 * Extensions for ICBU.
 *
 */
public class LoginApprearanceExtensionsForICBU extends LoginApprearanceExtensions {

    /**
     * Login-side overrides. The bounded wildcard means only the stock fragment class or one of its
     * subclasses can be stored, so a wrong type fails at compile time in the builder rather than
     * at run time.
     */
    private Class<? extends BaseGuideFragment> mCustomGuideFragment;
    private Class<? extends AliUserLoginFragment> mCustomLoginFragment;
    private Class<? extends AliUserChangeBindFragment> mCustomChangeBindFragment;

    /**
     * register extensions
     */
    private Class<? extends RegisterForeignFormFragment> mCustomRegisterForeignFragment;
    private Class<? extends RegisterChinaFormFragment> mCustomRegisterChinaFragment;
    private Class<? extends RegisterForeignSMSVerificationFragment> mCustomRegisterSMSForeignFragment;
    private Class<? extends RegisterChinaSMSVerificationFragment> mCustomRegisterSMSChinaFragment;
    private Class<? extends RegisterCountryListFragment> mCustomRegisterCountryListFragment;

    /**
     * dialog helper
     */
    private Class mDialogHelper;

    /**
     * Private, so Builder.build is the only way to create an instance. The nine arguments are
     * stored by position with no null check or validation. The distinct bounds make most
     * misorderings fail to compile, but the raw dialogHelper parameter accepts any Class, so its
     * position in build must stay last.
     */
    private LoginApprearanceExtensionsForICBU(Class<? extends BaseGuideFragment> customGuideFragment,
                                       Class<? extends AliUserLoginFragment> customLoginFragment,
                                       Class<? extends AliUserChangeBindFragment> customChangeBindFragmentragment,
                                       Class<? extends RegisterForeignFormFragment> customRegisterForeignFragment,
                                       Class<? extends RegisterChinaFormFragment> customRegisterChinaFragment,
                                       Class<? extends RegisterForeignSMSVerificationFragment> customRegisterSMSForeignFragment,
                                       Class<? extends RegisterChinaSMSVerificationFragment> customRegisterSMSChinaFragment,
                                       Class<? extends RegisterCountryListFragment> customRegisterCountryListFragment,
                                       Class dialogHelper) {
        mCustomGuideFragment = customGuideFragment;
        mCustomLoginFragment = customLoginFragment;
        mCustomChangeBindFragment = customChangeBindFragmentragment ;

        mCustomRegisterForeignFragment = customRegisterForeignFragment;
        mCustomRegisterChinaFragment = customRegisterChinaFragment;
        mCustomRegisterSMSForeignFragment = customRegisterSMSForeignFragment;
        mCustomRegisterSMSChinaFragment = customRegisterSMSChinaFragment;
        mCustomRegisterCountryListFragment = customRegisterCountryListFragment;

        // This slot is a raw Class, unlike the fragment slots, so a class of any type can be
        // stored here and getDialogHelper returns it as is.
        mDialogHelper = dialogHelper;
    }

    /**
     * Each getter returns its field unchanged. Because this subclass overrides them, an unset slot
     * yields null here rather than any value the base class's own getter would give.
     */
    @Override
    public Class<? extends BaseGuideFragment> getCustomGuideFragment() {
        return mCustomGuideFragment;
    }

    @Override
    public Class<? extends AliUserLoginFragment> getCustomLoginFragment() {
        return mCustomLoginFragment;
    }

    @Override
    public Class<? extends AliUserChangeBindFragment> getCustomChangeBindFragment() {
        return mCustomChangeBindFragment;
    }

    @Override
    public Class<? extends RegisterForeignFormFragment> getCustomRegisterForeignFragment() {
        return mCustomRegisterForeignFragment;
    }

    @Override
    public Class<? extends RegisterChinaFormFragment> getCustomRegisterChinaFragment() {
        return mCustomRegisterChinaFragment;
    }

    @Override
    public Class<? extends RegisterForeignSMSVerificationFragment> getCustomRegisterSMSForeignFragment() {
        return mCustomRegisterSMSForeignFragment;
    }

    @Override
    public Class<? extends RegisterChinaSMSVerificationFragment> getCustomRegisterSMSChinaFragment() {
        return mCustomRegisterSMSChinaFragment;
    }

    @Override
    public Class<? extends RegisterCountryListFragment> getCustomRegisterCountryListFragment() {
        return mCustomRegisterCountryListFragment;
    }

    /**
     * The return type is a raw Class, so callers must check or cast it themselves before using it
     * as a particular helper type.
     */
    @Override
    public Class getDialogHelper() {
        return mDialogHelper;
    }

    /**
     * 构建custom extentions
     */
    public final static class Builder {
        /**
         * Builder fields mirror the outer ones and start as null. Each setter simply overwrites
         * its slot, so calling the same setter twice keeps only the last value, and passing null
         * clears the slot again.
         */
        private Class<? extends BaseGuideFragment> mCustomGuideFragment;
        private Class<? extends AliUserLoginFragment> mCustomLoginFragment;
        private Class<? extends AliUserChangeBindFragment> mCustomChangeBindFragment;
        private Class<? extends RegisterForeignFormFragment> mCustomRegisterForeignFragment;
        private Class<? extends RegisterChinaFormFragment> mCustomRegisterChinaFragment;
        private Class<? extends RegisterForeignSMSVerificationFragment> mCustomRegisterSMSForeignFragment;
        private Class<? extends RegisterChinaSMSVerificationFragment> mCustomRegisterSMSChinaFragment;
        private Class<? extends RegisterCountryListFragment> mCustomRegisterCountryListFragment;
        private Class mDialogHelper;

        /**
         * Every setter returns this for chaining. For example, new
         * Builder().customLoginFragment(MyLogin.class).dialogHelper(MyDialogs.class).build() fills
         * two slots and leaves the other seven null.
         */
        public Builder customGuideFragment(Class<? extends BaseGuideFragment> customGuideFragment) {
            mCustomGuideFragment = customGuideFragment;
            return this;
        }

        public Builder customLoginFragment(Class<? extends AliUserLoginFragment> customLoginFragment) {
            mCustomLoginFragment = customLoginFragment;
            return this;
        }

        public Builder customChangeBindFragment(Class<? extends AliUserChangeBindFragment> customChangeBindFragment) {
            this.mCustomChangeBindFragment = customChangeBindFragment;
            return this;
        }

        public Builder customRegisterForeignFragment(Class<? extends RegisterForeignFormFragment> customRegisterForeignFragment) {
            this.mCustomRegisterForeignFragment = customRegisterForeignFragment;
            return this;
        }

        public Builder customRegisterChinaFragment(Class<? extends RegisterChinaFormFragment> customRegisterChinaFragment) {
            this.mCustomRegisterChinaFragment = customRegisterChinaFragment;
            return this;
        }

        public Builder customRegisterSMSForeignFragment(Class<? extends RegisterForeignSMSVerificationFragment> customRegisterSMSForeignFragment) {
            this.mCustomRegisterSMSForeignFragment = customRegisterSMSForeignFragment;
            return this;
        }

        public Builder customRegisterSMSChinaFragment(Class<? extends RegisterChinaSMSVerificationFragment> customRegisterSMSChinaFragment) {
            this.mCustomRegisterSMSChinaFragment = customRegisterSMSChinaFragment;
            return this;
        }

        public Builder customRegisterCountryListFragment(Class<? extends RegisterCountryListFragment> customRegisterCountryListFragment) {
            this.mCustomRegisterCountryListFragment = customRegisterCountryListFragment;
            return this;
        }

        public Builder dialogHelper(Class dialogHelper) {
            this.mDialogHelper = dialogHelper;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's fields as they are now. The references
         * are copied into the new object's fields, so changing the builder afterwards does not
         * alter instances already built, and one builder can produce several variants.
         */
        public LoginApprearanceExtensionsForICBU build() {
            return new LoginApprearanceExtensionsForICBU(mCustomGuideFragment, mCustomLoginFragment, mCustomChangeBindFragment,
                    mCustomRegisterForeignFragment, mCustomRegisterChinaFragment,
                    mCustomRegisterSMSForeignFragment, mCustomRegisterSMSChinaFragment,
                    mCustomRegisterCountryListFragment, mDialogHelper
            );
        }

    }
}
