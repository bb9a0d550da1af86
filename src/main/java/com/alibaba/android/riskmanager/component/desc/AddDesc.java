/*
 * Describes an "ADD" component: a template element addEle, the list of components already added,
 * and a maxSize. The nested JSonParser builds it from JSON by looking up each child's parser from
 * its "type" through JsonParsers. The same lookup deep-copies it, skipping children whose type has
 * no parser. The three fields are written back to JSON, and written to and read from a Parcel in
 * one fixed order. getAllMediaItems and executeValidation walk addedList only.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDesc extends ComponentDesc implements Parcelable, MediaItemDescIterator {
    private int maxSize;

    /**
     * Template element; stays null when the JSON lacks a parser for its type.
     */
    private ComponentDesc addEle;
    /**
     * Never null after JSON parsing (empty when the array is missing), but null after the default
     * constructor.
     */
    private List<ComponentDesc> addedList;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Superclass state must match first; then maxSize, addEle and addedList are compared, with
        // two nulls counting as equal.
        if (!super.equals(o)) return false;

        AddDesc addDesc = (AddDesc) o;

        if (maxSize != addDesc.maxSize) return false;
        if (addEle != null ? !addEle.equals(addDesc.addEle) : addDesc.addEle != null) return false;
        return addedList != null ? addedList.equals(addDesc.addedList) : addDesc.addedList == null;

    }

    @Override
    public int hashCode() {
        // Combines the same fields in the same order as equals, so equal descriptors hash equally.
        int result = super.hashCode();
        result = 31 * result + maxSize;
        result = 31 * result + (addEle != null ? addEle.hashCode() : 0);
        result = 31 * result + (addedList != null ? addedList.hashCode() : 0);
        return result;
    }

    public AddDesc() {
        super("ADD");
    }

    /**
     * Deep copy: each child is rebuilt through its own type's parser. Children with unregistered
     * types are dropped, so copying three items where one type is unknown yields two.
     */
    protected AddDesc(AddDesc sourceDesc) {
        super(sourceDesc);

        if (sourceDesc.addEle != null) {
            JsonParsers.AbsJSonParser<? extends ComponentDesc> parser = JsonParsers.getJsonParserInstance(sourceDesc.addEle.type);
            if (parser != null) {
                this.addEle = parser.newComponentInstance(sourceDesc.addEle);
            }
        }

        if (sourceDesc.addedList != null) {
            addedList = new ArrayList<ComponentDesc>(sourceDesc.addedList.size());
            for (ComponentDesc sd : sourceDesc.addedList) {
                JsonParsers.AbsJSonParser<? extends ComponentDesc> parser = JsonParsers.getJsonParserInstance(sd.type);
                if (parser != null) {
                    ComponentDesc newDesc = parser.newComponentInstance(sd);
                    addedList.add(newDesc);
                }
            }
        }
    }

    static class JSonParser extends JsonParsers.AbsJSonParser<AddDesc> {

        @Override
        protected AddDesc executeParser(JSONObject jsonObject) throws JSONException {
            AddDesc addDesc = new AddDesc();
            addDesc.setMaxSize(getInt("maxSize", jsonObject));

            // 解析addEle
            JSONObject addEleObject = getJSONObject("addEle", jsonObject);

            // If the template's type has no registered parser, addEle is left null rather than
            // failing the parse.
            String componentType = getString("type", addEleObject);
            JsonParsers.AbsJSonParser<? extends ComponentDesc> parser = JsonParsers.getJsonParserInstance(componentType);
            if (parser != null) {
                ComponentDesc componentDesc = parser.parse(addEleObject);
                addDesc.setAddEle(componentDesc);
            }

            // 解析list
            JSONArray addedArray = getJSONArray("addedList", jsonObject);
            List<ComponentDesc> addedList;
            if (addedArray != null) {
                int length = addedArray.length();
                addedList = new ArrayList<ComponentDesc>(length);
                for (int i = 0; i < length; i++) {
                    // A non-object array element throws JSONException and aborts the whole parse.
                    JSONObject elementJsonObject = addedArray.getJSONObject(i);
                    String itemType = getString("type", elementJsonObject);

                    JsonParsers.AbsJSonParser<? extends ComponentDesc> itemParser = JsonParsers.getJsonParserInstance(itemType);
                    // Items whose type has no parser are skipped silently, so list positions can
                    // shift against the source array.
                    if (itemParser != null) {
                        ComponentDesc componentDesc = itemParser.parse(elementJsonObject);
                        addedList.add(componentDesc);
                    }
                }
            } else {
                addedList = new ArrayList<ComponentDesc>(0);
            }
            addDesc.setAddedList(addedList);

            return addDesc;
        }

        @Override
        protected AddDesc readComponentFromParcel(Parcel parcel) {
            AddDesc desc = new AddDesc(parcel);
            return desc;
        }

        @Override
        public AddDesc buildInstance(ComponentDesc componentDesc) {
            AddDesc desc = null;
            if (componentDesc instanceof AddDesc) {
                AddDesc sourceDesc = (AddDesc) componentDesc;
                desc = new AddDesc(sourceDesc);
            }
            return desc;
        }

    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public ComponentDesc getAddEle() {
        return addEle;
    }

    public void setAddEle(ComponentDesc addEle) {
        this.addEle = addEle;
    }

    public List<ComponentDesc> getAddedList() {
        return addedList;
    }

    public void setAddedList(List<ComponentDesc> addedList) {
        this.addedList = addedList;
    }

    @Override
    public List<MediaItemDesc> getAllMediaItems() {
        List<ComponentDesc> valueDescs = getAddedList();
        List<MediaItemDesc> mediaItemDescs;
        if (valueDescs != null && valueDescs.size() != 0) {
            mediaItemDescs = new ArrayList<MediaItemDesc>();
            for (ComponentDesc desc : valueDescs) {
                if (desc instanceof MediaItemDesc) {
                    mediaItemDescs.add((MediaItemDesc)desc);
                } else if (desc instanceof MediaItemDescIterator) {
                    MediaItemDescIterator it = (MediaItemDescIterator) desc;
                    List<MediaItemDesc> subItems = it.getAllMediaItems();
                    if (subItems != null) {
                        mediaItemDescs.addAll(subItems);
                    }
                }
            }
        } else {
            mediaItemDescs = null;
        }
        return mediaItemDescs;
    }

    @Override
    protected boolean executeValidation() {
        List<ComponentDesc> addlist = this.getAddedList();
        if (addlist != null) {
            for (ComponentDesc componentDesc : addlist) {
                if (!componentDesc.doDataValidation()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void appendSubClassAttrsToJsonObject(JSONObject obj) throws JSONException {
        super.appendSubClassAttrsToJsonObject(obj);
        obj.put("maxSize", maxSize);

        if (addEle != null) {
            obj.put("addEle", addEle.toJSONObject());
        }

        JSONArray jsonArray = new JSONArray();
        if (addedList != null && addedList.size() > 0) {
            for (ComponentDesc desc : addedList) {
                jsonArray.put(desc.toJSONObject());
            }
        }
        obj.put("addedList", jsonArray);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.maxSize);
        dest.writeParcelable(this.addEle, flags);
        dest.writeTypedList(this.addedList);
    }

    protected AddDesc(Parcel in) {
        super(in);
        this.maxSize = in.readInt();
        this.addEle = in.readParcelable(ComponentDesc.class.getClassLoader());
        // List elements are rebuilt through ComponentDesc.CREATOR, mirroring writeTypedList above.
        this.addedList = in.createTypedArrayList(ComponentDesc.CREATOR);
    }

    public static final Parcelable.Creator<AddDesc> CREATOR = new Parcelable.Creator<AddDesc>() {
        @Override
        public AddDesc createFromParcel(Parcel source) {
            return new AddDesc(source);
        }

        @Override
        public AddDesc[] newArray(int size) {
            return new AddDesc[size];
        }
    };

}
