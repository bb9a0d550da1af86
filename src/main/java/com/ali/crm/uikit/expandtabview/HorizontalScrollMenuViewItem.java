package com.ali.crm.uikit.expandtabview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One tab of ExpandTabView: its title, id, menu type (ExpandTabView.DOWN_ONE_TYPE, SORT_TYPE or
 * DOWN_TWO_TYPE) and the menu entries under it. Parcelable, so a tab list can travel in an intent.
 */
public class HorizontalScrollMenuViewItem implements Parcelable {
    private String id;
    /* tab显示的名称 */
    private String title;
    /* 菜单类型 */
    private int type;
    /* 子栏目 */
    private ArrayList<HorizontalScrollMenuViewListItem> items;

    public HorizontalScrollMenuViewItem() {
        id = "";
        title = "";
        items = new ArrayList<HorizontalScrollMenuViewListItem>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<HorizontalScrollMenuViewListItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<HorizontalScrollMenuViewListItem> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeList(items);
    }

    public static final Creator<HorizontalScrollMenuViewItem> CREATOR = new Creator<HorizontalScrollMenuViewItem>() {
        public HorizontalScrollMenuViewItem createFromParcel(Parcel source) {
            HorizontalScrollMenuViewItem item = new HorizontalScrollMenuViewItem();
            item.id = source.readString();
            item.title = source.readString();
            item.type = source.readInt();
            item.items = source.readArrayList(HorizontalScrollMenuViewListItem.class.getClassLoader());
            return item;
        }

        public HorizontalScrollMenuViewItem[] newArray(int size) {
            return new HorizontalScrollMenuViewItem[size];
        }
    };
}
