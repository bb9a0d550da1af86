// Stand-in for the login SDK, which no registry serves: the app's choice of pages for the login UI; every getter
// answers null (use the default page) unless a subclass gives a class.
package com.ali.user.mobile.common.api;

import android.support.v4.app.Fragment;

public class LoginApprearanceExtensions {

    public Class<? extends Fragment> getCustomGuideFragment() {
        return null;
    }

    public Class<? extends Fragment> getCustomLoginFragment() {
        return null;
    }

    public Class<? extends Fragment> getCustomChangeBindFragment() {
        return null;
    }

    public Class<? extends Fragment> getCustomRegisterForeignFragment() {
        return null;
    }

    public Class<? extends Fragment> getCustomRegisterChinaFragment() {
        return null;
    }

    public Class<? extends Fragment> getCustomRegisterSMSForeignFragment() {
        return null;
    }

    public Class<? extends Fragment> getCustomRegisterSMSChinaFragment() {
        return null;
    }

    public Class<? extends Fragment> getCustomRegisterCountryListFragment() {
        return null;
    }

    public Class getDialogHelper() {
        return null;
    }
}
