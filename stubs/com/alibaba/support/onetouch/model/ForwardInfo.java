// Stand-in for the one-touch support SDK, which no registry serves: the account that a web page picks
// to forward a task to ({"data": {"taskAccount": ..., "partner": ...}}), passed between screens.
package com.alibaba.support.onetouch.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ForwardInfo implements Parcelable {
    private Data data;

    public ForwardInfo() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String taskAccount;
        private String partner;

        public String getTaskAccount() {
            return taskAccount;
        }

        public void setTaskAccount(String taskAccount) {
            this.taskAccount = taskAccount;
        }

        public String getPartner() {
            return partner;
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(data != null ? 1 : 0);
        if (data != null) {
            out.writeString(data.taskAccount);
            out.writeString(data.partner);
        }
    }

    public static final Creator<ForwardInfo> CREATOR = new Creator<ForwardInfo>() {
        @Override
        public ForwardInfo createFromParcel(Parcel in) {
            ForwardInfo info = new ForwardInfo();
            if (in.readInt() == 1) {
                info.data = new Data();
                info.data.taskAccount = in.readString();
                info.data.partner = in.readString();
            }
            return info;
        }

        @Override
        public ForwardInfo[] newArray(int size) {
            return new ForwardInfo[size];
        }
    };
}
