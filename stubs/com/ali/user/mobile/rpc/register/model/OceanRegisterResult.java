// Stand-in for the login SDK, which no registry serves: the value of a register answer: the token that logs the new
// account in, or the session of the SMS check that must come first.
package com.ali.user.mobile.rpc.register.model;

public class OceanRegisterResult {
    public String continueLoginToken;
    public String sdkSessionId;
}
