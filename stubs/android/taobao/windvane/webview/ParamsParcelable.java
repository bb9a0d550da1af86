// Stand-in for the WindVane hybrid container SDK, which no registry serves: the options of a
// hybrid page (navigation bar, pull to refresh), passed in an intent.
package android.taobao.windvane.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamsParcelable implements Parcelable {
    private boolean navBarEnabled = true;
    private boolean supportPullRefresh;

    public ParamsParcelable() {
    }

    protected ParamsParcelable(Parcel in) {
        navBarEnabled = in.readInt() != 0;
        supportPullRefresh = in.readInt() != 0;
    }

    public boolean isNavBarEnabled() {
        return navBarEnabled;
    }

    public void setNavBarEnabled(boolean navBarEnabled) {
        this.navBarEnabled = navBarEnabled;
    }

    public boolean isSupportPullRefresh() {
        return supportPullRefresh;
    }

    public void setSupportPullRefresh(boolean supportPullRefresh) {
        this.supportPullRefresh = supportPullRefresh;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(navBarEnabled ? 1 : 0);
        dest.writeInt(supportPullRefresh ? 1 : 0);
    }

    public static final Creator<ParamsParcelable> CREATOR = new Creator<ParamsParcelable>() {
        @Override
        public ParamsParcelable createFromParcel(Parcel in) {
            return new ParamsParcelable(in);
        }

        @Override
        public ParamsParcelable[] newArray(int size) {
            return new ParamsParcelable[size];
        }
    };
}
