// Stand-in for the login SDK, which no registry serves: a social account that signed in (its type, user id and
// token, name, email and company); screens pass it in intents.
package com.ali.user.mobile.login.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SNSSignInAccount implements Parcelable {
    public String snsType;
    public String userId;
    public String token;
    public String firstName;
    public String lastName;
    public String email;
    public String company;

    public SNSSignInAccount() {
    }

    protected SNSSignInAccount(Parcel in) {
        snsType = in.readString();
        userId = in.readString();
        token = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        company = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(snsType);
        dest.writeString(userId);
        dest.writeString(token);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(company);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SNSSignInAccount> CREATOR = new Creator<SNSSignInAccount>() {
        @Override
        public SNSSignInAccount createFromParcel(Parcel in) {
            return new SNSSignInAccount(in);
        }

        @Override
        public SNSSignInAccount[] newArray(int size) {
            return new SNSSignInAccount[size];
        }
    };
}
