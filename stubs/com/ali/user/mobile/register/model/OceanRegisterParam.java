// Stand-in for the login SDK, which no registry serves: what the register calls send: the form, the phone number,
// the slide check's result, the SMS code and session, and the social account a register binds.
package com.ali.user.mobile.register.model;

public class OceanRegisterParam {
    public String firstName;
    public String lastName;
    public String companyName;
    public String email;
    public String password;
    public String countryCode;
    public String mobileAreaCode;
    public String mobileNum;
    public String thirdType;
    public String thirdUserId;
    public String ncSessionId;
    public String ncSignature;
    public String ncToken;
    public String sessionId;
    public String checkCode;

    /**
     * The part of the register that an SMS to an overseas phone needs: who registers, where the
     * phone is and its number.
     */
    public OceanRegisterParam toSendOverSeaSMS() {
        OceanRegisterParam sms = new OceanRegisterParam();
        sms.email = email;
        sms.countryCode = countryCode;
        sms.mobileAreaCode = mobileAreaCode;
        sms.mobileNum = mobileNum;
        sms.thirdType = thirdType;
        return sms;
    }
}
