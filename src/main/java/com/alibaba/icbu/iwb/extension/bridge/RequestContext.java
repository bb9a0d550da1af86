/*
 * Parcelable description of one bridge request: target class and method names, the raw params
 * string, a token and a useWV flag. writeToParcel and CREATOR handle the same five values in the
 * same order. A new field must be added to both in step, or every later value is read from the
 * wrong slot.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

public class RequestContext implements Parcelable {

    public static final Parcelable.Creator<RequestContext> CREATOR =
            ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<RequestContext>() {
                @Override
                public RequestContext createFromParcel(Parcel in, ClassLoader loader) {
                    RequestContext context = new RequestContext();
                    context.className = in.readString();
                    context.methodName = in.readString();
                    context.params = in.readString();
                    context.token = in.readString();
                    // useWV travels as an int; 1 reads back as true and any other value as false.
                    context.useWV = in.readInt() == 1;
                    return context;
                }

                @Override
                public RequestContext[] newArray(int size) {
                    return new RequestContext[size];
                }
            });

    public String className;

    public String methodName;

    public String params;

    public String token;

    public boolean useWV;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(methodName);
        dest.writeString(params);
        dest.writeString(token);
        dest.writeInt(useWV ? 1 : 0);
    }
}
