// Stand-in for the community SDK, which no registry serves: what its plain-data beans share; a Parcel keeps a bean
// as its JSON text.
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonBean implements Parcelable {

    public abstract JSONObject toJson();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson().toString());
    }

    static JSONObject readJson(Parcel source) {
        try {
            return new JSONObject(source.readString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
