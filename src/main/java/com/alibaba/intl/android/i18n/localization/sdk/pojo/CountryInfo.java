/*
 * Pairs a CountryModel with the section letter that the country list groups and sorts by. The
 * name, code and flag getters read through the model and return null when there is no model. The
 * flag is looked up from the lowercased code. getCountryData and setCountryData use the same field
 * as getCountryModel and setCountryModel.
 */
package com.alibaba.intl.android.i18n.localization.sdk.pojo;

import android.alibaba.support.util.CountryUtils;

import java.io.Serializable;

public class CountryInfo implements Serializable {

    /**
     * SECTION 字母
     */
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    private CountryModel countryModel;

    public CountryModel getCountryModel() {
        return countryModel;
    }

    public void setCountryModel(CountryModel countryModel) {
        this.countryModel = countryModel;
    }

    public String getCountryName() {
        return countryModel != null  ? countryModel.name : null;
    }

    public String getCountryFlag() {
        return (countryModel != null && countryModel.code != null) ?
                CountryUtils.getCountryFlag(countryModel.code.toLowerCase()) : null;
    }

    public String getCountryAbbr() {
        return countryModel != null  ? countryModel.code : null;
    }

    public CountryModel getCountryData(){
        return countryModel;
    }

    public void setCountryData(CountryModel countryData){
        this.countryModel = countryData;
    }

}
