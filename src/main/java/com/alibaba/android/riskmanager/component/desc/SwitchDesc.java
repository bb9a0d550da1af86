/*
 * Describes an on/off switch component of type "SWITCH" that adds no fields of its own, so JSON,
 * parcel and copy handling rely on ComponentDesc and its value.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switch
 */
public class SwitchDesc extends ComponentDesc {

	public SwitchDesc() {
		super("SWITCH", null);
	}

	protected SwitchDesc(SwitchDesc switchDesc) {
		super(switchDesc);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * True only when the value reads "TRUE" in any letter case. Any other text, or a null value,
	 * gives false.
	 */
	public boolean getBooleanValue() {
		return "TRUE".equalsIgnoreCase(getValue());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	protected SwitchDesc(Parcel in) {
		super(in);
	}

	/**
	 * Reads the leading component type string before the constructor consumes the rest of the
	 * parcel, then restores it into type.
	 */
	public static final Parcelable.Creator<SwitchDesc> CREATOR = new Parcelable.Creator<SwitchDesc>() {
		@Override
		public SwitchDesc createFromParcel(Parcel source) {
			String componentType = source.readString();
			SwitchDesc desc = new SwitchDesc(source);
			desc.type = componentType;
			return desc;
		}

		@Override
		public SwitchDesc[] newArray(int size) {
			return new SwitchDesc[size];
		}
	};

	static class JSonParser extends JsonParsers.AbsJSonParser<SwitchDesc> {

		public JSonParser() {
		}

		/**
		 * Reads nothing from jsonObject itself and returns a fresh switch.
		 */
		@Override
		protected SwitchDesc executeParser(JSONObject jsonObject) throws JSONException {
			SwitchDesc desc = new SwitchDesc();
			return desc;
		}

		@Override
		protected SwitchDesc readComponentFromParcel(Parcel parcel) {
			return new SwitchDesc(parcel);
		}

		@Override
		protected SwitchDesc buildInstance(ComponentDesc src) {
			if (src instanceof SwitchDesc) {
				SwitchDesc srcDesc = (SwitchDesc) src;
				return new SwitchDesc(srcDesc);
			}
			return null;
		}
	}
}
