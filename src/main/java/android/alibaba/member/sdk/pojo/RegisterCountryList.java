/*
 * Serializable wrapper around a registration country list. The field is public, so the getter and
 * setter are optional access paths to it.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class RegisterCountryList implements Serializable {
    public ArrayList<RegisterCountryInfo> mCountryList;

    public ArrayList<RegisterCountryInfo> getCountryList() {
        return mCountryList;
    }

    public void setCountryList(ArrayList<RegisterCountryInfo> countryList) {
        this.mCountryList = countryList;
    }
}
