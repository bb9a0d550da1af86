/*
 * Parcelable description of a web page to open: its URL, user agent, title, menu flag, tracking
 * and spm names, an optional extra Intent, a request code and a push flag. The convenience
 * constructors fill only the URL, title and page track name, and every other field keeps its
 * default. Parcelling writes each field in turn and then writes the extra Intent's extras as a
 * separate bundle. The Parcel constructor merges that bundle back into the restored Intent.
 */
package com.alibaba.android.intl.hybrid.models;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class HybridRequest implements Parcelable {

    public String mUrl;
    public String mUA;
    public String mTitle;
    /**
     * Starts true for every public constructor; only the Parcel constructor overwrites it.
     */
    public boolean mEnableAnimation = true;
    public boolean mIgnoreDefaultExtParams = false;
    public int mMenuFlag;
    public String mPageTrackName;
    public String mPageTrackId;
    public String mSpmId;
    public String mSpmRes;
    public Intent mExtIntent;
    public int requestCode;
    public String mPushFlag;

    public HybridRequest() {
    }

    public HybridRequest(String mUrl) {
        this.mUrl = mUrl;
    }

    public HybridRequest(String mUrl, String mTitle) {
        this.mUrl = mUrl;
        this.mTitle = mTitle;
    }

    public HybridRequest(String mUrl, String mTitle, String pageTrackName) {
        this.mUrl = mUrl;
        this.mTitle = mTitle;
        this.mPageTrackName = pageTrackName;
    }

    /**
     * Reads must follow the field order of writeToParcel, because a Parcel carries values without
     * field names.
     */
    protected HybridRequest(Parcel in) {
        mUrl = in.readString();
        mUA = in.readString();
        mTitle = in.readString();
        mEnableAnimation = in.readInt() == 1;
        mIgnoreDefaultExtParams = in.readInt() == 1;
        mMenuFlag = in.readInt();
        mPageTrackName = in.readString();
        mPageTrackId = in.readString();
        mSpmId = in.readString();
        mSpmRes = in.readString();
        mExtIntent = in.readParcelable(Intent.class.getClassLoader());
        requestCode = in.readInt();
        mPushFlag = in.readString();
        Bundle extBundle = in.readBundle();
        // Extras are merged only when both the bundle and the restored Intent exist; if either is
        // null, the extras are dropped.
        if (extBundle != null && mExtIntent != null) {
            mExtIntent.putExtras(extBundle);
        }
    }

    public static final Creator<HybridRequest> CREATOR = new Creator<HybridRequest>() {
        @Override
        public HybridRequest createFromParcel(Parcel in) {
            return new HybridRequest(in);
        }

        @Override
        public HybridRequest[] newArray(int size) {
            return new HybridRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mUA);
        dest.writeString(mTitle);
        dest.writeByte((byte) (mEnableAnimation ? 1 : 0));
        dest.writeByte((byte) (mIgnoreDefaultExtParams ? 1 : 0));
        dest.writeInt(mMenuFlag);
        dest.writeString(mPageTrackName);
        dest.writeString(mPageTrackId);
        dest.writeString(mSpmId);
        dest.writeString(mSpmRes);
        dest.writeParcelable(mExtIntent, flags);
        dest.writeInt(requestCode);
        dest.writeString(mPushFlag);
        // Writing a null bundle still fills the last slot, so every Parcel carries the same
        // sequence of entries and the reader simply sees a null bundle.
        if (mExtIntent == null) {
            dest.writeBundle(null);
        } else {
            dest.writeBundle(mExtIntent.getExtras());
        }
    }
}
