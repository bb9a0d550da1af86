/*
 * Describes a component whose dependent sub-components are chosen by its own value: an optional
 * base element plus a map from value strings to lists of component descriptions. The current value
 * from getValue selects one list, matched ignoring case, and only that list takes part in
 * validation and media collection. Instances are built from JSON by the nested parser, restored
 * from a Parcel by CREATOR or the parser, or deep-copied through the per-type parsers in
 * JsonParsers. appendSubClassAttrsToJsonObject writes the same "baseEle" and "associatedMap" shape
 * that executeParser reads.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该描述类用来描述关联器元素。
 */
public class AssociatorDesc extends ComponentDesc implements MediaItemAddDescIterator, MediaItemDescIterator{
    //基础元素
    private ComponentDesc baseEle;
    //Map的Key代表基础元素的取值，Value代表其它组件的列表
    private ArrayMap<String, List<ComponentDesc>> associatedMap;

    /**
     * Reports the associator as required whatever state the superclass holds.
     */
    @Override
    public boolean getRequired() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AssociatorDesc that = (AssociatorDesc) o;
        // After the superclass check, equality also needs an equal base element and an equal map,
        // lists compared entry by entry.
        if (baseEle != null ? !baseEle.equals(that.baseEle) : that.baseEle != null) return false;
        return associatedMap != null ? associatedMap.equals(that.associatedMap) : that.associatedMap == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, with the usual 31 multiplier, so equal
        // descriptors hash equally.
        int result = super.hashCode();
        result = 31 * result + (baseEle != null ? baseEle.hashCode() : 0);
        result = 31 * result + (associatedMap != null ? associatedMap.hashCode() : 0);
        return result;
    }

    public AssociatorDesc() {
        super("ASSOCIATOR", null);
    }

    /**
     * Deep copy: the base element and every listed component are rebuilt by the parser registered
     * for their own type. A nested element whose type has no parser is dropped, leaving baseEle
     * null or the copied list shorter than the source.
     */
    protected AssociatorDesc(AssociatorDesc sourceDesc) {
        super(sourceDesc);
        if (sourceDesc.baseEle != null) {
            JsonParsers.AbsJSonParser<? extends ComponentDesc> parser = JsonParsers.getJsonParserInstance(sourceDesc.baseEle.type);
            if (parser != null) {
                this.baseEle = parser.newComponentInstance(sourceDesc.baseEle);
            }
        }

        if (sourceDesc.associatedMap != null) {
            this.associatedMap = new ArrayMap<>(sourceDesc.associatedMap.size());
            Iterator<String> it = sourceDesc.associatedMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                List<ComponentDesc> sourceList = sourceDesc.associatedMap.get(key);
                // Each map value must be a non-null list here; the JSON parser and the Parcel
                // constructor only ever store lists.
                ArrayList<ComponentDesc> descList = new ArrayList<>(sourceList.size());
                for(ComponentDesc sd : sourceList) {
                    JsonParsers.AbsJSonParser<? extends ComponentDesc> parser = JsonParsers.getJsonParserInstance(sd.type);
                    if (parser != null) {
                        ComponentDesc newDesc = parser.newComponentInstance(sd);
                        descList.add(newDesc);
                    }
                }
                this.associatedMap.put(key, descList);
            }
        }
    }

    ////////////////////////////////////// Getter or Setter
    public ComponentDesc getBaseEle() {
        return baseEle;
    }

    public void setBaseEle(ComponentDesc baseEle) {
        this.baseEle = baseEle;
    }

    public ArrayMap<String, List<ComponentDesc>> getAssociatedMap() {
        return associatedMap;
    }

    public void setAssociatedMap(ArrayMap<String, List<ComponentDesc>> associatedMap) {
        this.associatedMap = associatedMap;
    }

    /**
     * 根据传进来的值，返回它所关联的组件列表
     */
    private List<ComponentDesc> getAssociatoreCompoentListByValue(String currentValue) {
        //对Map中的Key进行遍历找出相等的字段（忽略大小写）
        if(currentValue != null){
            // Finds the stored spelling of the value, e.g. value "yes" with keys "YES" and "no"
            // looks up "YES". When keys differ only by case, the first in iteration order wins,
            // and with no match the lookup yields null. A non-null value needs a non-null map;
            // both callers check the map first.
            Iterator<String> iterator = associatedMap.keySet().iterator();
            while(iterator.hasNext()){
                String nextvalue = iterator.next();

                if(currentValue.equalsIgnoreCase(nextvalue)){
                    currentValue = nextvalue;
                    break;
                }
            }
        }
        return currentValue == null ? null : associatedMap.get(currentValue);
    }

    @Override
    protected boolean executeValidation() {
        //先校验基础元素
        if (baseEle != null && !baseEle.doDataValidation()) {
            return false;
        }
        // A null or empty map passes once the base element is valid. Otherwise only the list
        // chosen by the current value is validated, stopping at the first failing component; lists
        // for other values are never checked, and an unmatched value passes.
        if (associatedMap != null && associatedMap.size() > 0) {
            List<ComponentDesc> addlist = getAssociatoreCompoentListByValue(this.getValue());
            //再根据当前值，校验相应的关联组件
            if (addlist != null && addlist.size() > 0) {
                for(ComponentDesc componentDesc : addlist) {
                    if(!componentDesc.doDataValidation()) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    protected void appendSubClassAttrsToJsonObject(JSONObject json) throws JSONException {
        super.appendSubClassAttrsToJsonObject(json);
        if (baseEle != null) {
            json.put("baseEle", baseEle.toJSONObject());
        }
        // The "associatedMap" key is always written, as an empty array when the map is null or
        // empty. Each entry becomes {"key": k, "value": [component JSON...]}, in map iteration
        // order.
        JSONArray jsonArray = new JSONArray();
        if (associatedMap != null && associatedMap.size() > 0) {
            Iterator<String> it = associatedMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", key);
                JSONArray innerArray = new JSONArray();
                List<ComponentDesc> cs = associatedMap.get(key);
                for(ComponentDesc c : cs) {
                    innerArray.put(c.toJSONObject());
                }
                jsonObject.put("value", innerArray);
                jsonArray.put(jsonObject);
            }

        }
        json.put("associatedMap", jsonArray);
    }
    @Override
    public List<MediaItemDesc> getAllMediaItems() {
        // Returns null when there is no map or the current value selects no list or an empty one.
        // Otherwise it flattens the selected list: direct MediaItemDesc entries are added, and
        // nested MediaItemDescIterator components contribute their own lists. The result can be
        // empty but not null.
        if (associatedMap == null || associatedMap.size() == 0) {
            return null;
        }
        List<ComponentDesc> valueDescs = getAssociatoreCompoentListByValue(this.getValue());
        if (valueDescs == null || valueDescs.size() == 0) {
            return null;
        }
        ArrayList<MediaItemDesc> mediaItemDescs = new ArrayList<>();
        for (ComponentDesc desc : valueDescs) {
            if (desc instanceof MediaItemDesc) {
                mediaItemDescs.add((MediaItemDesc) desc);
            } else if (desc instanceof MediaItemDescIterator) {
                MediaItemDescIterator it =(MediaItemDescIterator) desc;
                if (it == null || mediaItemDescs == null) {
                    continue;
                }
                List<MediaItemDesc> temp = it.getAllMediaItems();
                if (temp != null) {
                    mediaItemDescs.addAll(temp);
                }
            }
        }
        return mediaItemDescs;
    }

    @Override
    public List<MediaAddItemDesc> getAllAddMediaItems() {
        // Same selection and flattening as getAllMediaItems, for MediaAddItemDesc entries and
        // nested MediaItemAddDescIterator components.
        if (associatedMap == null || associatedMap.size() == 0) {
            return null;
        }
        List<ComponentDesc> valueDescs = getAssociatoreCompoentListByValue(this.getValue());
        if (valueDescs == null || valueDescs.size() == 0) {
            return null;
        }
        ArrayList<MediaAddItemDesc> mediaItemDescs = new ArrayList<>();
        for (ComponentDesc desc : valueDescs) {
            if (desc instanceof MediaAddItemDesc) {
                mediaItemDescs.add((MediaAddItemDesc) desc);
            } else if (desc instanceof MediaItemAddDescIterator) {
                MediaItemAddDescIterator it =(MediaItemAddDescIterator) desc;
                if (it == null || mediaItemDescs == null) {
                    continue;
                }
                List<MediaAddItemDesc> temp = it.getAllAddMediaItems();
                if (temp != null) {
                    mediaItemDescs.addAll(temp);
                }
            }
        }
        return mediaItemDescs;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order of base element, entry count, then key and typed list per entry must
        // match the Parcel constructor's reads.
        dest.writeParcelable(this.baseEle, flags);
        // A null map is written as count 0, so it reads back as an empty map rather than null.
        int mapsize = associatedMap == null ? 0 : associatedMap.size();
        dest.writeInt(mapsize);
        if (mapsize > 0) {
            for (Map.Entry<String, List<ComponentDesc>> entry : associatedMap.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeTypedList(entry.getValue());
            }
        }
    }

    protected AssociatorDesc(Parcel in) {
        super(in);
        // The base element is read with the ComponentDesc class loader, so its concrete Parcelable
        // class must be reachable from it.
        this.baseEle = in.readParcelable(ComponentDesc.class.getClassLoader());
        final int associatedMapSize = in.readInt();
        this.associatedMap = new ArrayMap<>(associatedMapSize);
        for (int i = 0; i < associatedMapSize; i++) {
            String key = in.readString();
            // Each list is recreated through ComponentDesc.CREATOR, the counterpart of
            // writeTypedList above.
            List<ComponentDesc> value = in.createTypedArrayList(ComponentDesc.CREATOR);
            this.associatedMap.put(key, value);
        }
    }

    public static final Parcelable.Creator<AssociatorDesc> CREATOR = new Parcelable.Creator<AssociatorDesc>() {
        @Override
        public AssociatorDesc createFromParcel(Parcel source) {
            // The type string is read before the fields, then assigned once the constructor has
            // read the rest.
            final String componentType = source.readString();
            AssociatorDesc desc = new AssociatorDesc(source);
            desc.type = componentType;
            return desc;
        }

        @Override
        public AssociatorDesc[] newArray(int size) {
            return new AssociatorDesc[size];
        }
    };

    static class JSonParser extends JsonParsers.AbsJSonParser<AssociatorDesc> {

        @Override
        protected AssociatorDesc executeParser(JSONObject jsonObject) throws JSONException {
            AssociatorDesc associatorDesc = new AssociatorDesc();
            // The base element is optional and parsed by the parser matching its own "type"; an
            // unknown type leaves it null.
            JSONObject baseEleJson = jsonObject.has("baseEle") ? jsonObject.getJSONObject("baseEle") : null;
            if (baseEleJson != null) {
                String componentType = getString("type", baseEleJson);
                JsonParsers.AbsJSonParser<? extends ComponentDesc> parser = JsonParsers.getJsonParserInstance(componentType);
                if (parser != null) {
                    ComponentDesc componentDesc = parser.parse(baseEleJson);
                    associatorDesc.setBaseEle(componentDesc);
                }
            }
            JSONArray associatedMapJson = getJSONArray("associatedMap", jsonObject);
            if (associatedMapJson != null) {
                final int length = associatedMapJson.length();
                // The map is attached before it is filled, so a parse that still completes keeps
                // whatever entries were added.
                ArrayMap<String, List<ComponentDesc>> associatorMap = new ArrayMap<>(length);
                associatorDesc.setAssociatedMap(associatorMap);
                for (int i = 0; i < length; i++) {
                    JSONObject associatorJSONObject = associatedMapJson.getJSONObject(i);
                    String key = getString("key", associatorJSONObject);
                    // Entries with a missing or empty key are skipped entirely.
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    JSONArray valueJSONArray = getJSONArray("value", associatorJSONObject);
                    ArrayList<ComponentDesc> values = null;
                    // A missing or empty "value" array stores an empty list, so every stored key
                    // maps to a non-null list.
                    if (valueJSONArray != null && valueJSONArray.length() > 0) {
                        final int valueLength = valueJSONArray.length();
                        values = new ArrayList<>(valueLength);
                        for (int index = 0; index < valueLength; index++) {
                            JSONObject valueJSONObject = valueJSONArray.getJSONObject(index);
                            // Items whose type has no registered parser, or that parse to null,
                            // are left out of the list.
                            JsonParsers.AbsJSonParser<? extends ComponentDesc> parser = JsonParsers.getJsonParserInstance(getString("type", valueJSONObject));
                            if (parser != null) {
                                ComponentDesc componentDesc = parser.parse(valueJSONObject);
                                if (componentDesc != null) {
                                    values.add(componentDesc);
                                }
                            }
                        }
                    } else {
                        values = new ArrayList<>(0);
                    }
                    associatorMap.put(key, values);
                }
            } else {
                // With no "associatedMap" array the descriptor still gets an empty map, never
                // null.
                ArrayMap<String, List<ComponentDesc>> associatorMap = new ArrayMap<>();
                associatorDesc.setAssociatedMap(associatorMap);
            }
            return associatorDesc;
        }

        @Override
        protected AssociatorDesc readComponentFromParcel(Parcel parcel) {
            // Unlike CREATOR, this reads no type string and sets no type.
            AssociatorDesc desc = new AssociatorDesc(parcel);
            return desc;
        }

        @Override
        protected AssociatorDesc buildInstance(ComponentDesc componentDesc) {
            AssociatorDesc desc = null;
            // Returns null when the source is not an AssociatorDesc.
            if (componentDesc instanceof AssociatorDesc) {
                AssociatorDesc sourceDesc = (AssociatorDesc)componentDesc;
                desc = new AssociatorDesc(sourceDesc);
            }
            return desc;
        }

    }
}
