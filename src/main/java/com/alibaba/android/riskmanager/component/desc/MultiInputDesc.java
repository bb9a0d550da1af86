/*
 * Describes a "COMBO" component that groups other components of any type into one list. JSonParser
 * reads an "elements" array and picks a parser for each entry from its own "type" field, so
 * nesting is resolved through the JsonParsers registry. getAllMediaItems walks that list and any
 * nested MediaItemDescIterator containers to collect every MediaItemDesc in order. Copies go
 * through the registry as well: each child is rebuilt by the parser for its type, so deep copying
 * depends on those parsers being registered. Parcel and JSON output mirror the parsed shape,
 * writing the base fields first and then the children.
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

public class MultiInputDesc extends ComponentDesc implements MediaItemDescIterator {
    private List<ComponentDesc> inputElement;

    @Override
    public boolean getRequired() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MultiInputDesc that = (MultiInputDesc) o;

        // List equality is ordered and delegates to each child's equals, so the same children in
        // another order differ.
        return inputElement != null ? inputElement.equals(that.inputElement) : that.inputElement == null;

    }

    @Override
    public int hashCode() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        int result = super.hashCode();
        result = 31 * result + (inputElement != null ? inputElement.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<MultiInputDesc> CREATOR = new Parcelable.Creator<MultiInputDesc>() {
        @Override
        public MultiInputDesc createFromParcel(Parcel source) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            // The type string must precede the fields read by the Parcel constructor; it is set on
            // the instance after construction.
            String componentType = source.readString();
            MultiInputDesc desc = new MultiInputDesc(source);
            desc.type = componentType;
            return desc;
        }

        @Override
        public MultiInputDesc[] newArray(int size) {
            return new MultiInputDesc[size];
        }
    };

    public MultiInputDesc() {
        super("COMBO", null);
    }

    protected MultiInputDesc(MultiInputDesc inputDesc){
        super(inputDesc);
        // A null source list leaves inputElement null in the copy.
        if(inputDesc.inputElement != null){
            this.inputElement = new ArrayList<>(inputDesc.inputElement.size());
            for(ComponentDesc sd : inputDesc.inputElement){
                // The child's type string selects the parser that knows how to copy it.
                JsonParsers.AbsJSonParser<? extends ComponentDesc> jSonParserInstance = JsonParsers.getJsonParserInstance(sd.type);
                if(jSonParserInstance != null){
                    // Children whose type has no registered parser are left out, so the copy can
                    // be shorter than the source.
                    ComponentDesc componentDesc = jSonParserInstance.newComponentInstance(sd);
                    this.inputElement.add(componentDesc);
                }
            }
        }
    }

    public List<ComponentDesc> getInputElement() {
        // Returns the live list, not a copy.
        return inputElement;
    }


    @Override
    public List<MediaItemDesc> getAllMediaItems() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Null or empty input gives null, but a non-empty list without media gives an empty list,
        // so callers must handle both.
        if(inputElement == null || inputElement.size() == 0){
            return null;
        }

        ArrayList<MediaItemDesc> mediaItemDescs = new ArrayList<>();
        for(ComponentDesc desc : inputElement){
            // A direct MediaItemDesc is tested first and added as-is before the container test is
            // tried.
            if(desc instanceof MediaItemDesc){
                mediaItemDescs.add((MediaItemDesc) desc);
            }else if(desc instanceof MediaItemDescIterator){
                MediaItemDescIterator it = (MediaItemDescIterator)desc;
                // Recursion through nested containers flattens them: elements [item A, media set
                // [B, C], select] produce [A, B, C].
                List<MediaItemDesc> nestedItems = it.getAllMediaItems();
                // nested containers return null when they hold no elements
                if (nestedItems != null) {
                    mediaItemDescs.addAll(nestedItems);
                }
            }
        }
        return mediaItemDescs;
    }

    public void setInputElement(List<ComponentDesc> inputElement) {

        this.inputElement = inputElement;
    }

    @Override
    protected boolean executeValidation() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        List<ComponentDesc> addlist = getInputElement();
        if (addlist != null) {
            for (ComponentDesc desc : addlist) {
                // Validation runs on each child in list order and fails on the first child that
                // fails; a null list passes.
                boolean validationPassed = desc.doDataValidation();
                if (!validationPassed) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void appendSubClassAttrsToJsonObject(JSONObject sb) throws JSONException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.appendSubClassAttrsToJsonObject(sb);
        JSONArray jsonArray = new JSONArray();
        if (inputElement != null) {
            for (ComponentDesc sub : inputElement) {
                // Each child serializes itself through its own toJSONObject, so the array holds
                // each subclass's full attributes.
                jsonArray.put(sub.toJSONObject());
            }
        }
        // "elements" is always written, as an empty array when the list is null.
        sb.put("elements", jsonArray);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList calls each child's own writeToParcel, so every element's subclass decides
        // what goes into the parcel.
        dest.writeTypedList(this.inputElement);
    }

    protected MultiInputDesc(Parcel in) {
        super(in);
        // Children are read back through ComponentDesc.CREATOR, so the parcel must hold them in
        // the order writeToParcel wrote them.
        this.inputElement = in.createTypedArrayList(ComponentDesc.CREATOR);
    }

    static class JSonParser extends JsonParsers.AbsJSonParser<MultiInputDesc> {

        @Override
        protected MultiInputDesc executeParser(JSONObject jsonObject) throws JSONException {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            MultiInputDesc multiInputDesc = new MultiInputDesc();

            final JSONArray inputElementJSONArray = getJSONArray("elements", jsonObject);
            List<ComponentDesc> inputElement;
            if (inputElementJSONArray != null) {
                int length = inputElementJSONArray.length();
                inputElement = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    final JSONObject elementJsonObject = inputElementJSONArray.getJSONObject(i);
                    // Each element names its own type, which picks the parser for that element.
                    String componentType = getString("type", elementJsonObject);
                    JsonParsers.AbsJSonParser<? extends ComponentDesc> jSonParserInstance = JsonParsers.getJsonParserInstance(componentType);
                    // Elements whose type has no registered parser are skipped without error.
                    if (jSonParserInstance != null) {
                        ComponentDesc componentDesc = jSonParserInstance.parse(elementJsonObject);
                        inputElement.add(componentDesc);
                    }
                }
            } else {
                // A missing "elements" array still gives an empty, non-null list.
                inputElement = new ArrayList<>(0);
            }
            multiInputDesc.setInputElement(inputElement);
            return multiInputDesc;
        }

        @Override
        protected MultiInputDesc readComponentFromParcel(Parcel parcel) {
            MultiInputDesc multiInputDesc = new MultiInputDesc(parcel);
            return multiInputDesc;
        }

        @Override
        protected MultiInputDesc buildInstance(ComponentDesc componentDesc) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            if(componentDesc instanceof MultiInputDesc){
                MultiInputDesc sourceDesc = (MultiInputDesc) componentDesc;
                MultiInputDesc mDesc = new MultiInputDesc(sourceDesc);
                return mDesc;
            }
            // Returns null when the source is not a MultiInputDesc.
            return null;
        }

    }
}
