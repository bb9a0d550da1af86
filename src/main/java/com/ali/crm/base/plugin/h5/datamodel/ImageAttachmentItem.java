/*
 * An image attachment that pairs the parent's path with a second original path, a numeric id, a
 * MIME type and a url, and can travel through Android Parcels. It counts as existing when either
 * file is on disk. The private Parcel constructor reads the fields back in the same order that
 * writeToParcel writes them.
 */
package com.ali.crm.base.plugin.h5.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class ImageAttachmentItem extends AttachmentItem implements Parcelable {
    private File mOrgFile;
    private final String mOrgData;
    private final long mId;
    private final String mMineType;
    /**
     * Separate from the parent's url field, so the inherited getUrl() does not return this value.
     */
    private String url;

    public String getMineType() {
        return mMineType;
    }

    public ImageAttachmentItem(String data, String orgData, long id, String mineType) {
        super(data);
        mOrgData = orgData;
        mId = id;
        mMineType = mineType;
    }

    public ImageAttachmentItem(String data, String orgData, long id, String mineType,String url) {
        super(data);
        mOrgData = orgData;
        mId = id;
        mMineType = mineType;
        this.url=url;
    }

    public File getOrgFile() {
        if(mOrgFile == null) {
            mOrgFile = new File(mOrgData);
        }
        return mOrgFile;
    }

    public long getImageId() {
        return mId;
    }

    @Override
    public boolean exists() {
        return super.exists() || getOrgFile().exists();
    }

    /* Parcelable interface */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These five writes must stay in the same order as the reads in the Parcel constructor;
        // changing one side alone shifts every later field.
        dest.writeString(mData);
        dest.writeString(mOrgData);
        dest.writeLong(mId);
        dest.writeString(mMineType);
        dest.writeString(this.url);
    }

    public static final Parcelable.Creator<ImageAttachmentItem> CREATOR = new Parcelable.Creator<ImageAttachmentItem>() {
        @Override
        public ImageAttachmentItem createFromParcel(Parcel in) {
            return new ImageAttachmentItem(in);
        }

        @Override
        public ImageAttachmentItem[] newArray(int size) {
            return new ImageAttachmentItem[size];
        }
    };

    private ImageAttachmentItem(Parcel in) {
        super(in.readString());
        mOrgData = in.readString();
        mId = in.readLong();
        mMineType = in.readString();
        this.url = in.readString();
    }

}
