/*
 * Carries a page's title, URL, snippet, asset resource name and Uri between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * four strings and then the Uri. Android rebuilds instances through CREATOR, which calls that
 * constructor.
 */
package com.alibaba.android.intl.weex;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class WeexData implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleName);
        dest.writeString(url);
        dest.writeString(snippet);
        dest.writeString(assetResourceName);
        dest.writeParcelable(uri, flags);
    }

    public WeexData() { }

    public static final Parcelable.Creator<WeexData> CREATOR
            = new Parcelable.Creator<WeexData>() {
        @Override
        public WeexData createFromParcel(Parcel in) {
            return new WeexData(in);
        }

        @Override
        public WeexData[] newArray(int size) {
            return new WeexData[size];
        }
    };

    public WeexData(Parcel in) {
        this();
        titleName = in.readString();
        url = in.readString();
        snippet = in.readString();
        assetResourceName = in.readString();
        // Read last because it was written last. Any change to the field order must be made in
        // writeToParcel too.
        uri = in.readParcelable(Parcelable.class.getClassLoader());
    }

    public String titleName;
    public String url;
    public String snippet;
    public String assetResourceName;
    public Uri uri;
}
