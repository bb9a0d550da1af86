/*
 * Describes a "SELECT" component: a list of key/value options, an optional default option and a
 * placeholder text. JSonParser fills these from JSON, choosing the default by matching a
 * "defaultOpt" key string against the parsed option keys. appendSubClassAttrsToJsonObject writes
 * the default back as a whole option object under "defaultOption". SelectOption is an immutable
 * pair that can itself go to JSON or a Parcel, so the component parcels its default and options
 * directly. Copies made through buildInstance share the options list with their source.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDesc extends ComponentDesc {

    @Override
    public boolean equals(Object o) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SelectDesc that = (SelectDesc) o;

        // Options are compared in order, then the default option and placeholder by value; null
        // equals only null.
        if (options != null ? !options.equals(that.options) : that.options != null) return false;
        if (defaultOption != null ? !defaultOption.equals(that.defaultOption) : that.defaultOption != null)
            return false;
        return placeholder != null ? placeholder.equals(that.placeholder) : that.placeholder == null;

    }

    @Override
    public int hashCode() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        int result = super.hashCode();
        result = 31 * result + (options != null ? options.hashCode() : 0);
        result = 31 * result + (defaultOption != null ? defaultOption.hashCode() : 0);
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        return result;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public static final Parcelable.Creator<SelectDesc> CREATOR = new Parcelable.Creator<SelectDesc>() {
        @Override
        public SelectDesc createFromParcel(Parcel source) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            // The type string sits ahead of the fields the Parcel constructor reads and is
            // assigned after construction.
            String componentType = source.readString();
            SelectDesc desc = new SelectDesc(source);
            desc.type = componentType;
            return desc;
        }

        @Override
        public SelectDesc[] newArray(int size) {
            return new SelectDesc[size];
        }
    };

    public SelectDesc() {
        super("SELECT", null);
    }

    protected SelectDesc (SelectDesc selectDesc){
        super(selectDesc);
        this.placeholder = selectDesc.placeholder;
        this.defaultOption = selectDesc.defaultOption;
        // The options list reference is shared, not copied, so adding to or removing from one
        // instance's list is seen by the other; the options themselves are immutable.
        this.options = selectDesc.options;
    }

    /**
     * Immutable key/value pair; equality and hash use both fields, so two options with the same
     * key but different values differ.
     */
    public static final class SelectOption implements Parcelable {
        @Override
        public boolean equals(Object o) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SelectOption that = (SelectOption) o;

            if (key != null ? !key.equals(that.key) : that.key != null) return false;
            return value != null ? value.equals(that.value) : that.value == null;

        }

        @Override
        public int hashCode() {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            int result = key != null ? key.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }

        public final String key;
        public final String value;

        public SelectOption(String mKey, String mValue) {
            this.key = mKey;
            this.value = mValue;
        }

        @Override
        public String toString(){
            // Prints the same JSON text that toJsonObject builds, e.g.
            // {"key":"a","value":"Apple"}.
            return toJsonObject().toString();
        }

        public JSONObject toJsonObject() {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            JSONObject jsonObject = new JSONObject();
            try {
                // org.json drops a key whose value is null, so a null key or value is simply
                // absent from the object.
                jsonObject.put("key", key);
                jsonObject.put("value", value);
            } catch (Throwable tr) {
                // Any failure is printed and the partly filled object is still returned, so
                // callers never see an exception from here.
                tr.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Key then value; the Parcel constructor reads them in the same order.
            dest.writeString(this.key);
            dest.writeString(this.value);
        }

        protected SelectOption(Parcel in) {
            this.key = in.readString();
            this.value = in.readString();
        }

        public static final Parcelable.Creator<SelectOption> CREATOR = new Parcelable.Creator<SelectOption>() {
            @Override
            public SelectOption createFromParcel(Parcel source) {
                return new SelectOption(source);
            }

            @Override
            public SelectOption[] newArray(int size) {
                return new SelectOption[size];
            }
        };
    }

    private List<SelectOption> options;
    private SelectOption defaultOption;
    private String placeholder;


    public List<SelectOption> getOptions() {
        return options;
    }


    public void setOptions(List<SelectOption> options) {
        this.options = options;
    }

    public SelectOption getDefaultOption() {
        return defaultOption;
    }

    public void setDefaultOption(SelectOption defaultOption) {
        this.defaultOption = defaultOption;
    }

    @Override
    protected boolean isNeedVerifyValueField() {
        return true;
    }

    @Override
    protected void appendSubClassAttrsToJsonObject(JSONObject sb) throws JSONException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.appendSubClassAttrsToJsonObject(sb);
        // A null placeholder leaves the key absent, since org.json removes keys set to null.
        sb.put("placeholder", placeholder);
        if (defaultOption != null) {
            // The default is written as a full option object, only when one is set.
            sb.put("defaultOption", defaultOption.toJsonObject());
        }
        JSONArray jsonArray = new JSONArray();
        if (options != null && options.size() > 0) {
            for (SelectOption option : options) {
                jsonArray.put(option.toJsonObject());
            }
        }
        // "options" is always present, as an empty array when the list is null or empty.
        sb.put("options", jsonArray);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order is placeholder, default option, options; the Parcel constructor must read in
        // exactly this order.
        dest.writeString(this.placeholder);
        // writeParcelable also handles a null default, which reads back as null.
        dest.writeParcelable(this.defaultOption, flags);
        dest.writeTypedList(this.options);
    }

    protected SelectDesc(Parcel in) {
        super(in);
        this.placeholder = in.readString();
        // The option's class loader is passed so the nested SelectOption can be recreated from the
        // parcel.
        this.defaultOption = (SelectOption) in.readParcelable(SelectOption.class.getClassLoader());
        this.options = in.createTypedArrayList(SelectOption.CREATOR);
    }

    static class JSonParser extends JsonParsers.AbsJSonParser<SelectDesc> {

        public JSonParser() {}

        @Override
        protected SelectDesc executeParser(JSONObject jsonObject) throws JSONException {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            SelectDesc selectDesc = new SelectDesc();
            final String textHint = getString("placeholder", jsonObject);
            selectDesc.setPlaceholder(textHint);
            // The default is named only by a key string here, not as a full option object.
            final String defaultOpt = getString("defaultOpt", jsonObject);
            JSONArray jsonArray = getJSONArray("options", jsonObject);

            // Without an "options" array, options stays null and no default is set.
            if (jsonArray != null) {
                int length = jsonArray.length();
                ArrayList<SelectOption> options = new ArrayList<>(length);
                selectDesc.setOptions(options);
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws JSONException if an entry is not an object, aborting
                    // the whole parse.
                    JSONObject option = jsonArray.getJSONObject(i);
                    final String key = getString("key", option);
                    final String value = getString("value", option);
                    final SelectOption selectOption = new SelectOption(key, value);
                    options.add(selectOption);
                    // Empty keys never become the default, and a later match replaces an earlier
                    // one: with defaultOpt "b" and keys [a, b, b], the third option is chosen.
                    if (!TextUtils.isEmpty(key) && key.equals(defaultOpt)) {
                        selectDesc.setDefaultOption(selectOption);
                    }
                }
            }

            return selectDesc;
        }

        @Override
        protected SelectDesc readComponentFromParcel(Parcel parcel) {
            SelectDesc selectDesc = new SelectDesc(parcel);
            return selectDesc;
        }

        @Override
        protected SelectDesc buildInstance(ComponentDesc componentDesc) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);

            if(componentDesc instanceof SelectDesc){
                SelectDesc sourceDesc = (SelectDesc) componentDesc;
                SelectDesc desc = new SelectDesc(sourceDesc);
                return desc;
            }
            // Returns null for a source that is not a SelectDesc.
            return null;
        }

    }
}
