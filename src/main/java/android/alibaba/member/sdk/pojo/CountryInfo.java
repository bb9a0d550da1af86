/*
 * Holds a single area code string for a country.
 */
package android.alibaba.member.sdk.pojo;

public class CountryInfo {
    public String areaCode;
}
