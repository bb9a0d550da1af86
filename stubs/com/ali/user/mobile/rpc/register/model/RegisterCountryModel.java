// Stand-in for the login SDK, which no registry serves: a country of the register form: name, code, phone area
// code, the pattern a phone number must match, its index letter and the base URL of its flag.
package com.ali.user.mobile.rpc.register.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterCountryModel implements Parcelable {
    public String countryName;
    public String countryCode;
    public String areaCode;
    public String checkPattern;
    public String sortLetters;
    public String countryFlagBaseUrl;

    public RegisterCountryModel() {
    }

    protected RegisterCountryModel(Parcel in) {
        countryName = in.readString();
        countryCode = in.readString();
        areaCode = in.readString();
        checkPattern = in.readString();
        sortLetters = in.readString();
        countryFlagBaseUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryName);
        dest.writeString(countryCode);
        dest.writeString(areaCode);
        dest.writeString(checkPattern);
        dest.writeString(sortLetters);
        dest.writeString(countryFlagBaseUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RegisterCountryModel> CREATOR = new Creator<RegisterCountryModel>() {
        @Override
        public RegisterCountryModel createFromParcel(Parcel in) {
            return new RegisterCountryModel(in);
        }

        @Override
        public RegisterCountryModel[] newArray(int size) {
            return new RegisterCountryModel[size];
        }
    };
}
