package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * 注册国家：全称与两位简称(如 "United States"、"US")
 */
public class RegisterCountryInfo implements Serializable {

    private String aliCountryFullName;

    private String aliCountryAbbr;

    public String getAliCountryFullName() {
        return aliCountryFullName;
    }

    public void setAliCountryFullName(String aliCountryFullName) {
        this.aliCountryFullName = aliCountryFullName;
    }

    public String getAliCountryAbbr() {
        return aliCountryAbbr;
    }

    public void setAliCountryAbbr(String aliCountryAbbr) {
        this.aliCountryAbbr = aliCountryAbbr;
    }
}
