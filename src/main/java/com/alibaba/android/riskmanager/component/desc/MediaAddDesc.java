/*
 * Describes a media-add component of type MEDIAADD holding a list of MediaAddItemDesc entries, a
 * from string and minimum and maximum item counts. Three getters return the same stored list, and
 * the copy constructor deep-copies its items. Validation walks the items and stops at the first
 * failing one, while isNeedVerifyValueField reports when fewer items exist than minSize. The
 * nested parser builds items through the MEDIAADDITEM parser from the registry, and both the
 * Parcel and JSON forms carry the list followed by the scalar fields.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaAddDesc extends ComponentDesc implements MediaItemAddDescIterator {
    public static final Parcelable.Creator<MediaAddDesc> CREATOR = new Parcelable.Creator<MediaAddDesc>() {
        public MediaAddDesc createFromParcel(Parcel in) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            String type = in.readString();
            MediaAddDesc desc = new MediaAddDesc(in);
            desc.type = type;
            return desc;
        }

        public MediaAddDesc[] newArray(int size) {
            return new MediaAddDesc[size];
        }
    };
    /**
     * Null until set or parsed; the JSON parser always installs a list, possibly empty, while a
     * Parcel written from a null list restores it as null.
     */
    private ArrayList<MediaAddItemDesc> mediaAddItems;
    private String from;
    private int maxSize;
    private int minSize;

    public ArrayList<MediaAddItemDesc> getMediaAddItems() {
        return mediaAddItems;
    }

    public void setMediaAddItems(ArrayList<MediaAddItemDesc> mediaAddItems) {
        this.mediaAddItems = mediaAddItems;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getMinSize() {
        return minSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    /**
     * A stored 0 is treated as unset and replaced by 9, which is written back; e.g. JSON without
     * "maxSize" gives getInt 0, so the first call stores and returns 9.
     */
    public int getMaxSize() {
        if (this.maxSize == 0) {
            this.maxSize = 9;
        }
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Requires the exact same class and base equality, then compares both counts, the item lists
     * element by element and from, treating two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass() || !super.equals(o)) {
            return false;
        }

        MediaAddDesc that = (MediaAddDesc) o;

        if (minSize != that.minSize)
            return false;
        if (maxSize != that.maxSize)
            return false;
        if (mediaAddItems != null ? !mediaAddItems.equals(that.mediaAddItems) : that.mediaAddItems != null)
            return false;
        return from != null ? from.equals(that.from) : that.from == null;

    }

    /**
     * Mixes the same four fields as equals into the base hash with the factor 31, so equal objects
     * hash alike.
     */
    @Override
    public int hashCode() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        int result = super.hashCode();
        result = 31 * result + (mediaAddItems != null ? mediaAddItems.hashCode() : 0);
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + minSize;
        result = 31 * result + maxSize;
        return result;
    }

    public MediaAddDesc() {
        super("MEDIAADD", null);
    }

    /**
     * Each item goes through its own copy constructor, so editing the copy's items leaves the
     * source's items untouched; a null list stays null.
     */
    public MediaAddDesc(MediaAddDesc desc) {
        super(desc);
        if (desc.mediaAddItems != null) {
            mediaAddItems = new ArrayList<MediaAddItemDesc>(desc.mediaAddItems.size());
            for (MediaAddItemDesc item : desc.mediaAddItems) {
                mediaAddItems.add(new MediaAddItemDesc(item));
            }
        }
        this.from = desc.from;
        this.maxSize = desc.maxSize;
        this.minSize = desc.minSize;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this
     * component.
     */
    @Override
    public List<MediaAddItemDesc> getAllAddMediaItems() {
        return mediaAddItems;

    }

    public ArrayList<MediaAddItemDesc> getMediaItem() {
        return mediaAddItems;
    }

    public void setMediaItem(ArrayList<MediaAddItemDesc> mediaAddItems) {
        this.mediaAddItems = mediaAddItems;
    }


    /**
     * A null list passes; otherwise the first item whose doDataValidation returns false ends the
     * check with false.
     */
    @Override
    protected boolean executeValidation() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        List<MediaAddItemDesc> addlist = this.getMediaItem();
        if (null != addlist) {
            //进行媒体条目的数据校验
            for (MediaAddItemDesc componentDesc : addlist) {
                if (!componentDesc.doDataValidation())
                    return false;
            }
        }


        return true;
    }

    /**
     * Reports required for every instance, whatever the parsed "required" key said.
     */
    @Override
    public boolean getRequired() {
        return true;
    }

    /**
     * The array is always written, empty when there are no items; from is dropped by org.json when
     * null, and maxSize goes out as the raw field, still 0 if getMaxSize has never run.
     */
    @Override
    protected void appendSubClassAttrsToJsonObject(JSONObject sb) throws JSONException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.appendSubClassAttrsToJsonObject(sb);
        JSONArray jsonArray = new JSONArray();
        if (mediaAddItems != null && mediaAddItems.size() > 0) {
            for (MediaAddItemDesc mediaItem : mediaAddItems) {
                jsonArray.put(mediaItem.toJSONObject());
            }
        }
        sb.put("mediaAddItems", jsonArray);
        sb.put("from", from);
        sb.put("minSize", minSize);
        sb.put("maxSize", maxSize);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order is items, from, maxSize, minSize; the Parcel constructor must read them in exactly
     * this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mediaAddItems);
        dest.writeString(from);
        dest.writeInt(maxSize);
        dest.writeInt(minSize);
    }

    protected MediaAddDesc(Parcel in) {
        super(in);
        mediaAddItems = in.createTypedArrayList(MediaAddItemDesc.CREATOR);
        from = in.readString();
        maxSize = in.readInt();
        minSize = in.readInt();
    }

    @Override
    protected boolean isNeedVerifyValueField() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // True when fewer items exist than minSize, e.g. 1 item with minSize 2 gives true; with
        // minSize 0 it is never true.
        return (mediaAddItems.size() < minSize) ? true : false;
    }


    static class JSonParser extends JsonParsers.AbsJSonParser<MediaAddDesc> {
        JSonParser() {
        }

        /**
         * Never returns null, even for a null object, because missing keys fall back to an empty
         * list and zero counts.
         */
        protected MediaAddDesc executeParser(JSONObject obj) throws JSONException {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            MediaAddDesc desc = new MediaAddDesc();
            JSONArray jsonArray = getJSONArray("mediaAddItems", obj);
            if (jsonArray != null) {
                int len = jsonArray.length();
                ArrayList<MediaAddItemDesc> itemDescList = new ArrayList<MediaAddItemDesc>(len);
                desc.setMediaItem(itemDescList);

                // Items go through the registered MEDIAADDITEM parser so they receive the common
                // fields too; if no parser is found the list stays empty.
                JsonParsers.AbsJSonParser<? extends ComponentDesc> jp = JsonParsers.getJsonParserInstance("MEDIAADDITEM");
                if (jp != null) {
                    for (int i = 0; i < len; ++i) {
                        // An element that is not a JSON object throws JSONException and aborts the
                        // whole parse, while an element whose parse returns null is skipped.
                        JSONObject mediaItemObj = jsonArray.getJSONObject(i);
                        MediaAddItemDesc item = (MediaAddItemDesc) jp.parse(mediaItemObj);
                        if (item != null) {
                            itemDescList.add(item);
                        }
                    }
                }
            } else {
                ArrayList<MediaAddItemDesc> itemDescList = new ArrayList<MediaAddItemDesc>(0);
                desc.setMediaItem(itemDescList);
            }
            desc.setFrom(getString("from", obj));
            desc.setMaxSize(getInt("maxSize", obj));
            desc.setMinSize(getInt("minSize", obj));

            return desc;
        }

        protected MediaAddDesc readComponentFromParcel(Parcel parcel) {
            return new MediaAddDesc(parcel);
        }

        /**
         * Copies only MediaAddDesc bases, items included; any other base returns null so
         * newComponentInstance falls back to a plain ComponentDesc.
         */
        protected MediaAddDesc buildInstance(ComponentDesc base) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            if (base instanceof MediaAddDesc) {
                return new MediaAddDesc((MediaAddDesc) base);
            }
            return null;
        }
    }
}
