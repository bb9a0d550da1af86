/*
 * A Parcelable holder for one string, the passport URL, so it can travel in a Bundle or an Intent.
 */
package android.alibaba.support.hybird.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class HybridSSO implements Parcelable {
	public String passportUrl;
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeToParcel and the Parcel constructor must write and read fields in the same order if
		// fields are added.
		dest.writeString(this.passportUrl);
	}

	public HybridSSO() {
	}

	protected HybridSSO(Parcel in) {
		this.passportUrl = in.readString();
	}

	public static final Parcelable.Creator<HybridSSO> CREATOR = new Parcelable.Creator<HybridSSO>() {
		@Override
		public HybridSSO createFromParcel(Parcel source) {
			return new HybridSSO(source);
		}

		@Override
		public HybridSSO[] newArray(int size) {
			return new HybridSSO[size];
		}
	};
}
