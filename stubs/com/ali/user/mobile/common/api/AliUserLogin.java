// Stand-in for the login SDK, which no registry serves: where the app sets how the login UI looks (its own guide,
// login and register pages); the login UI reads mAppreanceExtentions.
package com.ali.user.mobile.common.api;

public class AliUserLogin {

    public static LoginApprearanceExtensions mAppreanceExtentions;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        mAppreanceExtentions = extensions;
    }
}
