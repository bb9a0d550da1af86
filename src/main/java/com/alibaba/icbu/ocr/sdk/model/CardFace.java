/*
 * Carries one record of timestamps, a server file name, two local file paths, two JSON strings and
 * free-text fields between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel handle the same twelve fields in the same fixed order, and CREATOR relies on that
 * match to rebuild instances. Any field that is added, removed or reordered must be changed in
 * both places together.
 */
package com.alibaba.icbu.ocr.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardFace implements Parcelable {
    /**
     * The nine-argument constructor does not set this, so it stays 0 until setId is called or the
     * object is unparceled.
     */
    private int id;

    /**
     * The value constructor leaves this null; only setCard_id or unparceling fills it.
     */
    private String card_id;
    /**
     * Both dates are plain longs, and the class puts no rule on their unit or on modify_date
     * coming after add_date.
     */
    private long add_date;
    private long modify_date;

    private String file_server_name;

    private String rawPath;
    private String compressedPath;

    /**
     * old_json and modify_json hold two JSON texts side by side; nothing in this class parses or
     * compares them.
     */
    private String old_json;
    private String modify_json;

    private String extra;
    private String memo;

    /**
     * Like id, this defaults to 0 when the value constructor is used.
     */
    private int tag;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a mismatch in order or type
     * would shift every later value. readString gives back null for a string written as null, so
     * null fields survive the round trip.
     */
    protected CardFace(Parcel in) {
        id = in.readInt();
        card_id = in.readString();
        add_date = in.readLong();
        modify_date = in.readLong();
        file_server_name = in.readString();
        rawPath = in.readString();
        compressedPath = in.readString();
        old_json = in.readString();
        modify_json = in.readString();
        extra = in.readString();
        memo = in.readString();
        tag = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(card_id);
        dest.writeLong(add_date);
        dest.writeLong(modify_date);
        dest.writeString(file_server_name);
        dest.writeString(rawPath);
        dest.writeString(compressedPath);
        dest.writeString(old_json);
        dest.writeString(modify_json);
        dest.writeString(extra);
        dest.writeString(memo);
        dest.writeInt(tag);
    }

    /**
     * Android needs this static field to rebuild CardFace objects and arrays from a Parcel.
     */
    public static final Creator<CardFace> CREATOR = new Creator<CardFace>() {
        @Override
        public CardFace createFromParcel(Parcel in) {
            return new CardFace(in);
        }

        @Override
        public CardFace[] newArray(int size) {
            return new CardFace[size];
        }
    };

    /**
     * Leaves every field at its default of 0 or null, ready to be filled through the setters.
     */
    public CardFace() {
    }

    /**
     * Sets nine of the twelve fields; id, card_id and tag keep their defaults.
     */
    public CardFace(long add_date, long modify_date, String file_server_name,
            String rawPath, String compressedPath, String old_json, String modify_json,
            String extra, String memo) {
        this.add_date = add_date;
        this.modify_date = modify_date;
        this.file_server_name = file_server_name;
        this.rawPath = rawPath;
        this.compressedPath = compressedPath;
        this.old_json = old_json;
        this.modify_json = modify_json;
        this.extra = extra;
        this.memo = memo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public long getAdd_date() {
        return add_date;
    }

    public void setAdd_date(long add_date) {
        this.add_date = add_date;
    }

    public long getModify_date() {
        return modify_date;
    }

    public void setModify_date(long modify_date) {
        this.modify_date = modify_date;
    }

    public String getFile_server_name() {
        return file_server_name;
    }

    public void setFile_server_name(String file_server_name) {
        this.file_server_name = file_server_name;
    }

    public String getRawPath() {
        return rawPath;
    }

    public void setRawPath(String rawPath) {
        this.rawPath = rawPath;
    }

    public String getCompressedPath() {
        return compressedPath;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    public String getOld_json() {
        return old_json;
    }

    public void setOld_json(String old_json) {
        this.old_json = old_json;
    }

    public String getModify_json() {
        return modify_json;
    }

    public void setModify_json(String modify_json) {
        this.modify_json = modify_json;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null field shows as 'null'.
        return "CardFace{" +
                "id=" + id +
                ", card_id='" + card_id + '\'' +
                ", add_date=" + add_date +
                ", modify_date=" + modify_date +
                ", file_server_name='" + file_server_name + '\'' +
                ", rawPath='" + rawPath + '\'' +
                ", compressedPath='" + compressedPath + '\'' +
                ", old_json='" + old_json + '\'' +
                ", modify_json='" + modify_json + '\'' +
                ", extra='" + extra + '\'' +
                ", memo='" + memo + '\'' +
                ", tag=" + tag +
                '}';
    }
}
