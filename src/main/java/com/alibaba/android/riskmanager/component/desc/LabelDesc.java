/*
 * Describes a label component of type LABEL that carries two expression strings, showExpression
 * and requiredExpression, besides the common ComponentDesc fields. The strings travel through JSON
 * output, Parcel round trips and the copy constructor, and the nested parser fills them from the
 * keys of the same names.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar5;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelDesc extends ComponentDesc {
    public static final Parcelable.Creator<LabelDesc> CREATOR = new Parcelable.Creator<LabelDesc>() {
        // Consumes a type string ahead of the body and assigns it to the restored label after
        // construction.
        public LabelDesc createFromParcel(Parcel in) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            String type = in.readString();
            LabelDesc desc = new LabelDesc(in);
            desc.type = type;
            return desc;
        }

        public LabelDesc[] newArray(int size) {
            return new LabelDesc[size];
        }
    };
    protected String requiredExpression;
    protected String showExpression;

    public LabelDesc() {
        super("LABEL");
    }

    protected LabelDesc(ComponentDesc base) {
        super(base);
    }

    public LabelDesc(String title) {
        super("LABEL", title);
    }

    public LabelDesc(LabelDesc comp) {
        super(comp);
        this.showExpression = comp.showExpression;
        this.requiredExpression = comp.requiredExpression;
    }

    public String getShowExpression() {
        return this.showExpression;
    }

    public void setShowExpression(String showExpression) {
        this.showExpression = showExpression;
    }

    /**
     * Returns false for every label, whatever its fields hold.
     */
    protected boolean isNeedVerifyValueField() {
        return false;
    }

    /**
     * Adds both expressions after the base attributes; org.json drops a key whose value is null,
     * so an unset expression is left out of the object.
     */
    protected void appendSubClassAttrsToJsonObject(JSONObject sb) throws JSONException {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.appendSubClassAttrsToJsonObject(sb);
        sb.put("showExpression", this.showExpression);
        sb.put("requiredExpression", this.requiredExpression);
    }

    /**
     * Reads the two expressions after the base fields in the same order writeToParcel writes them;
     * the two orders must stay in step or the strings swap.
     */
    protected LabelDesc(Parcel in) {
        super(in);
        this.showExpression = in.readString();
        this.requiredExpression = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.showExpression);
        dest.writeString(this.requiredExpression);
    }

    public String getRequiredExpression() {
        return this.requiredExpression;
    }

    public void setRequiredExpression(String requiredExpression) {
        this.requiredExpression = requiredExpression;
    }


    static class JSonParser extends JsonParsers.AbsJSonParser<LabelDesc> {
        JSonParser() {
        }

        /**
         * Returns null only for a null object; otherwise the expressions are read here and parse
         * then applies the common keys on top.
         */
        protected LabelDesc executeParser(JSONObject obj) throws JSONException {
            if (obj == null) {
                return null;
            }
            LabelDesc desc = new LabelDesc();
            JSonParser.readValue(desc, obj);
            return desc;
        }

        protected LabelDesc readComponentFromParcel(Parcel parcel) {
            return new LabelDesc(parcel);
        }

        /**
         * Copies only LabelDesc bases; for anything else the null result sends
         * newComponentInstance to its plain ComponentDesc fallback.
         */
        protected LabelDesc buildInstance(ComponentDesc base) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            if (base instanceof LabelDesc) {
                return new LabelDesc((LabelDesc) base);
            }
            return null;
        }

        /**
         * A missing key sets the matching expression to null.
         */
        static void readValue(LabelDesc desc, JSONObject obj) throws JSONException {
            desc.setShowExpression(getString("showExpression", obj));
            desc.setRequiredExpression(getString("requiredExpression", obj));
        }

    }

}
