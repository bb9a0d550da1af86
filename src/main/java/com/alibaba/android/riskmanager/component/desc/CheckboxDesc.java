/*
 * Describes a checkbox component with two extra text fields, explain and remark, and reads its
 * checked state from the inherited string value. The nested parser fills both fields from the JSON
 * keys "explain" and "remark", the Parcel constructor and CREATOR restore them in the order
 * writeToParcel writes them, and buildInstance copies an existing CheckboxDesc field by field.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该元素描述类是用来描述Checkbox。
 */
public class CheckboxDesc extends ComponentDesc {

    protected String explain;
    protected String remark;

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public CheckboxDesc() {
        super("CHECKBOX", null);
    }

    protected CheckboxDesc(CheckboxDesc checkboxDesc) {
        super(checkboxDesc);
        this.explain = checkboxDesc.explain;
        this.remark = checkboxDesc.remark;
    }

    public boolean getBooleanValue() {
        // True only for "TRUE" in any case, e.g. "true" or "True"; null, "1" or "yes" give false.
        // Calling equalsIgnoreCase on the literal makes a null value safe.
        return "TRUE".equalsIgnoreCase(getValue());
    }

    @Override
    protected void appendSubClassAttrsToJsonObject(JSONObject json) throws JSONException {
        super.appendSubClassAttrsToJsonObject(json);
        // org.json removes a key when given null, so a null explain or remark is left out of the
        // output.
        json.put("explain", explain);
        json.put("remark", remark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // explain then remark, the order the Parcel constructor reads them.
        dest.writeString(this.explain);
        dest.writeString(this.remark);
    }

    protected CheckboxDesc(Parcel in) {
        super(in);
        this.explain = in.readString();
        this.remark = in.readString();
    }

    public static final Parcelable.Creator<CheckboxDesc> CREATOR = new Parcelable.Creator<CheckboxDesc>() {
        @Override
        public CheckboxDesc createFromParcel(Parcel source) {
            // The type string comes before the fields and is set on the object after construction.
            final String componentType = source.readString();
            CheckboxDesc desc = new CheckboxDesc(source);
            desc.type = componentType;
            return desc;
        }

        @Override
        public CheckboxDesc[] newArray(int size) {
            return new CheckboxDesc[size];
        }
    };

    static class JSonParser extends JsonParsers.AbsJSonParser<CheckboxDesc> {
        @Override
        protected CheckboxDesc executeParser(JSONObject jsonObject) throws JSONException {
            CheckboxDesc checkboxDesc = new CheckboxDesc();
            checkboxDesc.setExplain(getString("explain", jsonObject));
            checkboxDesc.setRemark(getString("remark", jsonObject));
            return checkboxDesc;
        }

        @Override
        protected CheckboxDesc readComponentFromParcel(Parcel parcel) {
            CheckboxDesc desc = new CheckboxDesc(parcel);
            return desc;
        }

        @Override
        protected CheckboxDesc buildInstance(ComponentDesc componentDesc) {
            // Returns null when the source is not a CheckboxDesc.
            CheckboxDesc desc = null;
            if (componentDesc instanceof CheckboxDesc) {
                CheckboxDesc sourceDesc = (CheckboxDesc) componentDesc;
                desc = new CheckboxDesc(sourceDesc);
            }
            return desc;
        }
    }
}
