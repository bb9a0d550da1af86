package android.alibaba.member.sdk.pojo;

import android.alibaba.support.util.CountryUtils;

import java.io.Serializable;

/**
 * 注册国家列表的一项：国家与列表按其分组、检索的首字母。
 */
public class RegisterCountryData implements Serializable {

    private RegisterCountryInfo countryData;

    private String sortLetters;

    public RegisterCountryInfo getCountryData() {
        return countryData;
    }

    public void setCountryData(RegisterCountryInfo countryData) {
        this.countryData = countryData;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * 未设置国家时以下三者均为 null
     */
    public String getCountryName() {
        return countryData != null ? countryData.getAliCountryFullName() : null;
    }

    public String getCountryAbbr() {
        return countryData != null ? countryData.getAliCountryAbbr() : null;
    }

    public String getCountryFlag() {
        return countryData != null ? CountryUtils.getCountryFlag(countryData.getAliCountryAbbr()) : null;
    }
}
