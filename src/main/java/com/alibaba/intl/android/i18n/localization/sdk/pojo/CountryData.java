package com.alibaba.intl.android.i18n.localization.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 国家选择页的数据：大洲列表、国家列表与当前所在国家
 */
public class CountryData implements Serializable {

    private static final long serialVersionUID = -2651196398305786207L;

    public ArrayList<CountryModel> continentList;

    public ArrayList<CountryModel> countryList;

    public CountryModel currentLocation;
}
