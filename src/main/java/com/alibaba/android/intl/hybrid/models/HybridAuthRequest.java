/*
 * Parcelable holder of five strings that carries an auth request between Android components; the
 * fields are public and may stay null.
 */
package com.alibaba.android.intl.hybrid.models;

import android.os.Parcel;
import android.os.Parcelable;

public class HybridAuthRequest implements Parcelable {
    public String returnUrl;
    public String accessToken;
    public String title;
    public String pageTrackName;
    public String pageTrackId;

    public HybridAuthRequest() {
    }

    public HybridAuthRequest(String returnUrl, String accessToken, String title, String pageTrackName, String pageTrackId) {
        this.returnUrl = returnUrl;
        this.accessToken = accessToken;
        this.title = title;
        this.pageTrackName = pageTrackName;
        this.pageTrackId = pageTrackId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: returnUrl, accessToken, title,
     * pageTrackName, pageTrackId. A new field must take the same slot in both methods.
     */
    protected HybridAuthRequest(Parcel in) {
        returnUrl = in.readString();
        accessToken = in.readString();
        title = in.readString();
        pageTrackName = in.readString();
        pageTrackId = in.readString();
    }

    /**
     * Android uses this creator to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<HybridAuthRequest> CREATOR = new Creator<HybridAuthRequest>() {
        @Override
        public HybridAuthRequest createFromParcel(Parcel in) {
            return new HybridAuthRequest(in);
        }

        @Override
        public HybridAuthRequest[] newArray(int size) {
            return new HybridAuthRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero marks no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(returnUrl);
        parcel.writeString(accessToken);
        parcel.writeString(title);
        parcel.writeString(pageTrackName);
        parcel.writeString(pageTrackId);
    }
}
