/*
 * Node of a nested menu tree made of an id, a display title, an isAll flag and a list of child
 * nodes of the same type, which TabViewJsonHelper builds recursively. It is Parcelable so a whole
 * tree can pass through a Parcel. writeToParcel and CREATOR must keep the same field order.
 */
package com.ali.crm.uikit.expandtabview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HorizontalScrollMenuViewListItem implements Parcelable {
    private String id;
    /* tab显示的名称*/
    private String title;
    /* 是否为默认显示字段 */
    private boolean isAll;
    /* 子栏目 */
    private ArrayList<HorizontalScrollMenuViewListItem> items;

    /**
     * Starts every field non-null, so callers that call getItems().size() on a fresh node get zero
     * rather than a failure.
     */
    public HorizontalScrollMenuViewListItem() {
        title = "";
        id = "";
        isAll = false;
        items = new ArrayList<HorizontalScrollMenuViewListItem>();
    }

    /**
     * Stores the given list as is; if items is null, getItems returns null.
     */
    public HorizontalScrollMenuViewListItem(String title, String id, ArrayList<HorizontalScrollMenuViewListItem> items,
                                            boolean isAll) {
        this.title = title;
        this.id = id;
        this.isAll = isAll;
        this.items = items;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<HorizontalScrollMenuViewListItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<HorizontalScrollMenuViewListItem> items) {
        this.items = items;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        // The boolean is written as an int, 1 for true and 0 for false; on reading, only 1 counts
        // as true.
        dest.writeInt(this.isAll ? 1 : 0);
        // Each child is written with its class, so readArrayList can rebuild it through CREATOR,
        // recursing down the tree.
        dest.writeList(this.items);
    }

    public static final Creator<HorizontalScrollMenuViewListItem> CREATOR = new Creator<HorizontalScrollMenuViewListItem>() {
        public HorizontalScrollMenuViewListItem createFromParcel(Parcel source) {
            HorizontalScrollMenuViewListItem model = new HorizontalScrollMenuViewListItem();
            // Fields are read back in the order writeToParcel wrote them: id, title, isAll, then
            // items.
            model.id = source.readString();
            model.title = source.readString();
            model.isAll = source.readInt() == 1;
            // The class loader lets the Parcel find this type's CREATOR for the nested children.
            model.items = source.readArrayList(HorizontalScrollMenuViewListItem.class.getClassLoader());
            return model;
        }

        public HorizontalScrollMenuViewListItem[] newArray(int size) {
            return new HorizontalScrollMenuViewListItem[size];
        }
    };
}
