package com.alibaba.android.riskmanager.slk.sdk.pojo.bean;

import android.alibaba.support.base.model.ListItemDesc;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 详情块中的一项：标题和它的 "名称 | 值" 行。Parcel layout is String, list of ListItemDesc.
 */
public class ItemsBean implements Parcelable {
    /**
     * json:title string:标题
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * json:itemEles array:各行
     */
    private ArrayList<ListItemDesc> itemEles;

    public ArrayList<ListItemDesc> getItemEles() {
        return itemEles;
    }

    public void setItemEles(ArrayList<ListItemDesc> itemEles) {
        this.itemEles = itemEles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.itemEles);
    }

    public ItemsBean() {
    }

    protected ItemsBean(Parcel in) {
        this.title = in.readString();
        this.itemEles = in.createTypedArrayList(ListItemDesc.CREATOR);
    }

    public static final Parcelable.Creator<ItemsBean> CREATOR = new Parcelable.Creator<ItemsBean>() {
        public ItemsBean createFromParcel(Parcel source) {
            return new ItemsBean(source);
        }

        public ItemsBean[] newArray(int size) {
            return new ItemsBean[size];
        }
    };
}
