/*
 * Describes a media set component of type "MEDIASET" as a list of MediaItemDesc entries, and moves
 * that list between JSON, Parcel and deep copies. JSonParser builds an instance from a
 * "mediaItems" array by handing each element to whatever parser is registered for "MEDIAITEM", and
 * appendSubClassAttrsToJsonObject writes the same key back out. For the Parcel path, writeToParcel
 * adds the item list after the base fields, and the Parcel constructor reads it back in that
 * order. The copy constructor, reached through buildInstance, gives the new instance its own
 * MediaItemDesc copies.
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

public class MediasetDesc extends ComponentDesc implements MediaItemDescIterator {

    @Override
    public boolean equals(Object o) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this == o) return true;
        // Exact class match, so a subclass instance never equals a MediasetDesc even with the same
        // fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MediasetDesc that = (MediasetDesc) o;

        // ArrayList equality is element by element and in order, so two sets holding the same
        // items in a different order are not equal.
        return mediaItem != null ? mediaItem.equals(that.mediaItem) : that.mediaItem == null;

    }

    @Override
    public int hashCode() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        int result = super.hashCode();
        // Combines the base hash with the list hash, and uses 0 for a null list, so equal objects
        // by equals above hash the same.
        result = 31 * result + (mediaItem != null ? mediaItem.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<MediasetDesc> CREATOR = new Parcelable.Creator<MediasetDesc>() {
        @Override
        public MediasetDesc createFromParcel(Parcel source) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            // The type string is read ahead of the fields the Parcel constructor consumes, then
            // assigned after construction, so the parcel must carry it in front.
            String componentType = source.readString();
            MediasetDesc desc = new MediasetDesc(source);
            desc.type = componentType;
            return desc;
        }

        @Override
        public MediasetDesc[] newArray(int size) {
            return new MediasetDesc[size];
        }
    };

    public MediasetDesc() {
        super("MEDIASET", null);

    }

    public MediasetDesc(MediasetDesc mediasetDesc) {
        super(mediasetDesc);
        // A null source list stays null here instead of becoming empty.
        if (mediasetDesc.mediaItem != null) {
            this.mediaItem = new ArrayList<>(mediasetDesc.mediaItem.size());
            for (MediaItemDesc mid : mediasetDesc.mediaItem) {
                // Each item is copied through its own copy constructor, so edits on the copy's
                // items don't touch the source's items.
                mediaItem.add(new MediaItemDesc(mid));
            }
        }
    }

    private ArrayList<MediaItemDesc> mediaItem;

    @Override
    public List<MediaItemDesc> getAllMediaItems() {
        // Returns the live field, so callers that add or remove entries change this component.
        return mediaItem;
    }

    public ArrayList<MediaItemDesc> getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(ArrayList<MediaItemDesc> mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    protected boolean executeValidation() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        List<MediaItemDesc> addlist = getMediaItem();
        if (addlist != null) {
            for (MediaItemDesc desc : addlist) {
                // Stops at the first failing item; a null or empty list passes.
                boolean validationPassed = desc.doDataValidation();
                if (!validationPassed) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean getRequired() {
        return true;
    }

    @Override
    protected void appendSubClassAttrsToJsonObject(JSONObject sb) throws JSONException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.appendSubClassAttrsToJsonObject(sb);
        JSONArray jsonArray = new JSONArray();
        // Null and empty lists both serialize as an empty "mediaItems" array, so the distinction
        // is lost in JSON.
        if (mediaItem != null && mediaItem.size() > 0) {
            for (MediaItemDesc desc : mediaItem) {
                jsonArray.put(desc.toJSONObject());
            }
        }
        sb.put("mediaItems", jsonArray);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mediaItem);
    }

    protected MediasetDesc(Parcel in) {
        super(in);
        // Android returns null here when a null list was written, so a null list survives the
        // parcel round trip.
        this.mediaItem = in.createTypedArrayList(MediaItemDesc.CREATOR);
    }

    static class JSonParser extends JsonParsers.AbsJSonParser<MediasetDesc> {

        @Override
        protected MediasetDesc executeParser(JSONObject jsonObject) throws JSONException {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            MediasetDesc mediasetDesc = new MediasetDesc();
            final JSONArray jsonArray = getJSONArray("mediaItems", jsonObject);
            if (jsonArray != null) {
                int length = jsonArray.length();
                ArrayList<MediaItemDesc> mediaItemDescs = new ArrayList<>(length);
                // The list is attached before it is filled, so items added in the loop are already
                // visible on the result.
                mediasetDesc.setMediaItem(mediaItemDescs);
                JsonParsers.AbsJSonParser<? extends ComponentDesc> mediaItemParser = JsonParsers.getJsonParserInstance("MEDIAITEM");
                // With no parser registered for "MEDIAITEM", the result keeps an empty list.
                if (mediaItemParser != null) {

                    for (int i = 0; i < length; i++) {
                        JSONObject itemJsonObject = jsonArray.getJSONObject(i);
                        // The cast requires the "MEDIAITEM" parser to produce MediaItemDesc;
                        // getJSONObject throws JSONException for an element that is not an object.
                        final MediaItemDesc mediaItemDesc = (MediaItemDesc) mediaItemParser.parse(itemJsonObject);
                        if (mediaItemDesc != null) {
                            // Null parse results are dropped: an array of 3 where the second
                            // yields null gives a list of 2.
                            mediaItemDescs.add(mediaItemDesc);
                        }
                    }
                }
            }else {
                // A missing array still yields an empty list rather than null.
                ArrayList<MediaItemDesc> mediaItems = new ArrayList<>(0);
                mediasetDesc.setMediaItem(mediaItems);
            }
            return mediasetDesc;
        }

        @Override
        protected MediasetDesc readComponentFromParcel(Parcel parcel) {
            MediasetDesc mediaSet = new MediasetDesc(parcel);
            return mediaSet;
        }

        @Override
        protected MediasetDesc buildInstance(ComponentDesc componentDesc) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            if (componentDesc instanceof MediasetDesc) {
                MediasetDesc sourceDesc = (MediasetDesc) componentDesc;
                MediasetDesc desc = new MediasetDesc(sourceDesc);
                return desc;
            }
            // Any other component type cannot be copied by this parser and yields null.
            return null;
        }
    }
}
