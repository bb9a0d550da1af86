package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * 联系人所在国家的国旗图片
 */
public class CountryFlagImg implements Serializable {
}
