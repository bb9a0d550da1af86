// Stand-in for the login SDK, which no registry serves: what a register form asks its screen about the social
// account that the register binds, if any.
package com.ali.user.mobile.icbu.register;

import com.ali.user.mobile.login.model.SNSSignInAccount;

public interface OnRegisterFormSNS {
    boolean isRegisterWithSNS();

    SNSSignInAccount getSNSSignInAccount();
}
