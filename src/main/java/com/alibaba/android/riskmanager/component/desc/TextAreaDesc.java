/*
 * Describes a multi-line text input of type "TEXTAREA" that builds on InputDesc and adds one style
 * string. The copy constructor, JSON output, parcel writing and the nested parser each handle
 * style after InputDesc's own data.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TextArea
 */
public class TextAreaDesc extends InputDesc {

	private String style;// 0代表文本区域，1代表密码

	public TextAreaDesc() {
		super("TEXTAREA", null);
	}

	protected TextAreaDesc(TextAreaDesc textAreaDesc) {
		super(textAreaDesc);
	    this.style = textAreaDesc.style;
	}

	/**
	 * Overrides the parent's accessor pair so that it uses this class's own style field.
	 */
	@Override
	public String getStyle() {
		return style;
	}

	@Override
	public void setStyle(String style) {
		this.style = style;
	}

	@Override
	protected void appendSubClassAttrsToJsonObject(JSONObject jsonObject) throws JSONException {
		super.appendSubClassAttrsToJsonObject(jsonObject);
		jsonObject.put("style", style);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * style is written after the parent's fields, matching the read in the Parcel constructor. The
	 * creator first takes the type string off the parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.style);
	}

	protected TextAreaDesc(Parcel in) {
		super(in);
		this.style = in.readString();
	}

	public static final Parcelable.Creator<TextAreaDesc> CREATOR = new Parcelable.Creator<TextAreaDesc>() {
		@Override
		public TextAreaDesc createFromParcel(Parcel source) {
			String componentType = source.readString();
			TextAreaDesc desc = new TextAreaDesc(source);
			desc.type = componentType;
			return desc;
		}

		@Override
		public TextAreaDesc[] newArray(int size) {
			return new TextAreaDesc[size];
		}
	};

	static class JSonParser extends JsonParsers.AbsJSonParser<TextAreaDesc> {

		public JSonParser() {
		}

		/**
		 * Fills the shared input value through InputDesc.JSonParser.readValue, then style.
		 * buildInstance below returns null for any other component type.
		 */
		@Override
		protected TextAreaDesc executeParser(JSONObject jsonObject) throws JSONException {
			TextAreaDesc desc = new TextAreaDesc();
			InputDesc.JSonParser.readValue(desc, jsonObject);
			desc.setStyle(getString("style", jsonObject));
			return desc;
		}

		@Override
		protected TextAreaDesc readComponentFromParcel(Parcel parcel) {
			return new TextAreaDesc(parcel);
		}

		@Override
		protected TextAreaDesc buildInstance(ComponentDesc src) {
			if (src instanceof TextAreaDesc) {
				TextAreaDesc srcDesc = (TextAreaDesc) src;
				return new TextAreaDesc(srcDesc);
			}
			return null;
		}

	}

}
