package android.alibaba.support.base.service.pojo;

/**
 * 经纬度对应的国家
 */
public class LBSCountryInfo {
    public String aliCountryFullName;
    public String aliCountryAbbr;
}
