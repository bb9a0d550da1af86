package com.alibaba.android.riskmanager.slk.sdk.pojo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 任务详情中的一块（如客户详情）：标题和它的各项。Parcel layout is String, list of ItemsBean.
 */
public class DetailBlocksBean implements Parcelable {
    /**
     * json:title string:块标题
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * json:items array:块中的各项
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.items);
    }

    public DetailBlocksBean() {
    }

    protected DetailBlocksBean(Parcel in) {
        this.title = in.readString();
        this.items = in.createTypedArrayList(ItemsBean.CREATOR);
    }

    public static final Parcelable.Creator<DetailBlocksBean> CREATOR = new Parcelable.Creator<DetailBlocksBean>() {
        public DetailBlocksBean createFromParcel(Parcel source) {
            return new DetailBlocksBean(source);
        }

        public DetailBlocksBean[] newArray(int size) {
            return new DetailBlocksBean[size];
        }
    };
}
