/*
 * A Parcelable record of one page in the page stack. It holds the page's lifecycle state, name and
 * token, the QAPAppPage and QAPApp it shows, the intent that opened it, and details of who opened
 * it: caller page token, request id, app key and a widget flag. Records are written to a Parcel
 * and rebuilt through CREATOR, which needs the read order in the parcel constructor to match
 * writeToParcel field for field. Two records are equal when their name and token match, whatever
 * their other fields hold.
 */
package com.alibaba.icbu.iwb.extension.stack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPAppPage;

public class QAPAppPageRecord implements Parcelable {

    /**
     * Page states held in state; a new record begins at STATE_INITIALIZING (0).
     */
    public static final int STATE_INITIALIZING = 0;
    public static final int STATE_SHOWN = 1;
    public static final int STATE_HIDDEN = 2;
    public static final int STATE_RECYCLED = 3;

    private int state = STATE_INITIALIZING;
    private String name;
    private String token;
    private QAPAppPage qapAppPage;
    private QAPApp qapApp;
    private String pageClassName;
    private String callerPageToken;
    private int callerRequestId;
    private boolean isFromWidget = false;
    private String callerAppKey;
    private boolean isPagePushed = false;
    private QAPAppPageIntent qapAppPageIntent;

    public QAPAppPageRecord() {
    }

    /**
     * Uses ParcelableCompat so that createFromParcel receives a ClassLoader, which the constructor
     * passes to readParcelable for the nested intent, page and app objects.
     */
    public static final Creator<QAPAppPageRecord> CREATOR = ParcelableCompat
            .newCreator(new ParcelableCompatCreatorCallbacks<QAPAppPageRecord>() {

                public QAPAppPageRecord createFromParcel(Parcel in, ClassLoader loader) {
                    return new QAPAppPageRecord(in, loader);
                }

                public QAPAppPageRecord[] newArray(int size) {
                    return new QAPAppPageRecord[size];
                }

            });

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving or adding a field on one
     * side without the other shifts every later read.
     */
    protected QAPAppPageRecord(Parcel in, ClassLoader loader) {
        state = in.readInt();
        name = in.readString();
        token = in.readString();
        qapAppPageIntent = in.readParcelable(loader);
        qapAppPage = in.readParcelable(loader);
        qapApp = in.readParcelable(loader);
        callerRequestId = in.readInt();
        callerPageToken = in.readString();
        pageClassName = in.readString();
        // Booleans travel as ints: 1 means true and any other value means false.
        isFromWidget = in.readInt() == 1;
        isPagePushed = in.readInt() == 1;
        callerAppKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any of the three nested Parcelables may be null. Parcel.writeParcelable records the null,
     * and readParcelable restores it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeString(name);
        dest.writeString(token);
        dest.writeParcelable(qapAppPageIntent, flags);
        dest.writeParcelable(qapAppPage, flags);
        dest.writeParcelable(qapApp, flags);
        dest.writeInt(callerRequestId);
        dest.writeString(callerPageToken);
        dest.writeString(pageClassName);
        dest.writeInt(isFromWidget ? 1 : 0);
        dest.writeInt(isPagePushed ? 1 : 0);
        dest.writeString(callerAppKey);
    }

    public QAPAppPageIntent getQAPAppPageIntent() {
        return qapAppPageIntent;
    }

    public void setQAPAppPageIntent(QAPAppPageIntent qapAppPageIntent) {
        this.qapAppPageIntent = qapAppPageIntent;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public QAPAppPage getQAPAppPage() {
        return qapAppPage;
    }

    public void setQAPAppPage(QAPAppPage qapAppPage) {
        this.qapAppPage = qapAppPage;
    }

    /**
     * A record may have no QAPApp, including one rebuilt from a parcel that was written without
     * one.
     */
    @Nullable
    public QAPApp getQAPApp() {
        return qapApp;
    }

    public void setQAPApp(QAPApp qapApp) {
        this.qapApp = qapApp;
    }

    public String getCallerPageToken() {
        return callerPageToken;
    }

    public void setCallerPageToken(String callerPageToken) {
        this.callerPageToken = callerPageToken;
    }

    public int getCallerRequestId() {
        return callerRequestId;
    }

    public void setCallerRequestId(int callerRequestId) {
        this.callerRequestId = callerRequestId;
    }

    public String getPageClassName() {
        return pageClassName;
    }

    public void setPageClassName(String pageClassName) {
        this.pageClassName = pageClassName;
    }

    public boolean isFromWidget() {
        return isFromWidget;
    }

    public void setFromWidget(boolean fromWidget) {
        isFromWidget = fromWidget;
    }

    public String getCallerAppKey() {
        return callerAppKey;
    }

    public void setCallerAppKey(String callerAppKey) {
        this.callerAppKey = callerAppKey;
    }

    public boolean isPagePushed() {
        return isPagePushed;
    }

    public void setPagePushed(boolean pagePushed) {
        isPagePushed = pagePushed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof QAPAppPageRecord) {
            QAPAppPageRecord that = (QAPAppPageRecord) o;
            // Equality ignores state and every other field, so the same page stays equal across
            // state changes. name and token must be set before a record is compared or hashed.
            return name.equals(that.name) && token.equals(that.token);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Matches equals: 31 * name.hashCode() + token.hashCode(). For name "a" (97) and token "b"
        // (98) that is 3105. If name or token changes while a record is a HashSet member or
        // HashMap key, it stays filed under the old hash.
        int result = name.hashCode();
        result = 31 * result + token.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "QAPAppPageRecord{" +
                ", state=" + state +
                ", name='" + name + '\'' +
                ", token='" + token + '\'' +
                ", qapAppPageIntent=" + qapAppPageIntent +
                ", qapAppPage=" + qapAppPage +
                ", qapApp=" + qapApp +
                ", callerRequestId=" + callerRequestId +
                ", callerPageToken='" + callerPageToken + '\'' +
                ", pageClassName=" + pageClassName +
                ", isFromWidget=" + isFromWidget +
                ", isPagePushed=" + isPagePushed +
                ", callerAppKey=" + callerAppKey +
                '}';
    }
}
