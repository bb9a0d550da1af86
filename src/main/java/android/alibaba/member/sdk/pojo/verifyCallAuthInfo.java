package android.alibaba.member.sdk.pojo;

/**
 * 免费电话鉴权(verifyCallAuth)的返回：被叫的国家码、号码与国家简称
 */
public class verifyCallAuthInfo {

    public String countryCode;
    public String phoneNumber;
    public String countryAbbr;

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }
}
