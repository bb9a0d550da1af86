package com.alibaba.intl.android.i18n.localization.sdk.pojo;

import java.io.Serializable;

/**
 * 一个国家或大洲：简称（如 US）与名称
 */
public class CountryModel implements Serializable {

    private static final long serialVersionUID = 4312843591706223151L;

    public String code;

    public String name;
}
