/*
 * Describes one entry page of an app: its space and app ids, address string, launch mode, default
 * flag, start-up config, orientation and title bar style. Callers do not set the page type (web,
 * RN or QAP). It is worked out lazily from the address on the first getType call, and the address
 * without its query string is cached the same way. The class is Parcelable. Its nested Mapper
 * converts to and from the stored QAPPageEntity, normalising launch mode and the int flags on the
 * way in. Equality and hashing use only space id, app id and address.
 */
package com.alibaba.icbu.iwb.extension.plugin.packages;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.data.EntityMapper;
import com.alibaba.icbu.iwb.extension.data.entity.QAPPageEntity;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述应用的每个页面入口
 */

public class QAPAppPage implements Parcelable {
    public static final String QAP_SCHEMA = "qap://";
    public static final String RN_SCHEMA = "rn://";
    private String spaceId;
    private String appId;
    // 是否是空间的默认页面
    private boolean isDefault = false;
    // 页面打开模式: standard 或 singleTask
    @LAUNCH_MODE private String launchMode = LAUNCH_MODE_STANDARD;
    public static final String LAUNCH_MODE_STANDARD = "standard";
    public static final String LAUNCH_MODE_SINGLE_TASK = "singleTask";

    // 页面类型。0: Web 页面; 1：RN 业务; 2: QAP 页面。-1 表示尚未解析
    private int type = -1;
    public static final int TYPE_WEB = 0;
    public static final int TYPE_RN = 1;
    public static final int TYPE_QAP = 2;

    // 页面地址
    private String value;

    // 启动时的参数数据
    private String config;

    // 是否横屏
    private boolean landscape;

    // titlebar 样式
    private String titlebar;
    public static final String TITLEBAE_HIDE = "none";
    public static final String TITLEBAR_TYPE_SEARCH = "search";

    /**
     * Source-retained marker placed on launchMode; it has no members and does not exist at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LAUNCH_MODE {
    }

    public QAPAppPage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with each boolean as one byte.
     * The type is carried too, so an already parsed page keeps its type, and an unparsed one keeps
     * -1 and is parsed on its first getType call.
     */
    protected QAPAppPage(Parcel in, ClassLoader loader) {
        spaceId = in.readString();
        appId = in.readString();
        isDefault = in.readByte() != 0;
        launchMode = in.readString();
        type = in.readInt();
        value = in.readString();
        config = in.readString();
        landscape = in.readByte() != 0;
        titlebar = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spaceId);
        dest.writeString(appId);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(launchMode);
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeString(config);
        dest.writeByte((byte) (landscape ? 1 : 0));
        dest.writeString(titlebar);
    }

    /**
     * Parses the type on the first call while holding this object's lock, so concurrent callers
     * trigger a single parse; later calls return the cached value.
     */
    public int getType() {
        int result;
        synchronized (this) {
            if (type == -1) {
                parsePageTypeAndValue();
            }
            result = type;
        }
        return result;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * The title bar is shown unless the style equals "none" in any letter case; a null style also
     * shows it.
     */
    public boolean showTitlebar() {
        return !TITLEBAE_HIDE.equalsIgnoreCase(titlebar);
    }

    public void setTitlebar(String titlebar) {
        this.titlebar = titlebar;
    }

    public String getTitlebar() {
        return titlebar;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    /**
     * Cache for getNakedValue; null means not yet computed, and setValue resets it.
     */
    private String nakeValue;
    /**
     * Returns the address cut before its first '?': for example a/b.js?x=1 gives a/b.js. With no
     * '?', or a '?' at index 0, the whole address is kept. An empty or null address is returned as
     * is.
     */
    public String getNakedValue() {
        if (nakeValue == null) {
            if (!TextUtils.isEmpty(value)) {
                int index = value.indexOf("?");
                if (index > 0) {
                    nakeValue = value.substring(0, index);
                    return nakeValue;
                }
            }
            nakeValue = value;
        }
        return nakeValue;
    }

    public void setValue(String value) {
        assert value != null;
        // An empty address is still stored; it is only logged with a fresh exception so the
        // caller's stack shows up in the log.
        if (TextUtils.isEmpty(value)) {
            IWBLogUtils.w("value empty", new RuntimeException());
        }
        this.value = value;
        // Clears the naked-value cache so it is recomputed from the new address; a type that was
        // already parsed is not cleared.
        nakeValue = null;
    }

    private void parsePageTypeAndValue() {
        // An address that matches none of the rules below is a web page.
        int pageType = TYPE_WEB;
        // An empty address is logged as an error together with the whole page, and the page is
        // typed as web.
        if (TextUtils.isEmpty(value)) {
            IWBLogUtils.e(String.valueOf(appId), toString());
            this.type = pageType;
            return;
        }

        boolean qap = false;
        if (value.startsWith(RN_SCHEMA)) {
            pageType = TYPE_RN;
        } else if (value.startsWith(QAP_SCHEMA)) {
            qap = true;
        } else {
            // 路径以 .js / .wx 结尾，或带有 wh_weex=true / _wx_tpl 参数时视为 QAP 页面
            try {
                // Any exception from parsing or reading the URI, such as a URI with no path or one
                // that is not hierarchical, is caught below. It leaves qap false, so the page
                // falls back to web.
                Uri uri = Uri.parse(value);
                // Three tests run in order: a path ending in .js or .wx, a wh_weex query parameter
                // that reads as true, or a _wx_tpl parameter present with any value. For example,
                // page.wx?a=1 matches the first test and index.html?_wx_tpl=x the third.
                qap = uri.getPath().endsWith(".js") || uri.getPath().endsWith(".wx");
                if (!qap) {
                    qap = uri.getBooleanQueryParameter("wh_weex", false);
                }
                if (!qap) {
                    qap = uri.getQueryParameterNames().contains("_wx_tpl");
                }
                if (qap) {
                    IWBLogUtils.w(appId, "已经识别 (_is_qap_|_wx_tpl|wh_weex) : " + value);
                }
            } catch (Exception e) {
                IWBLogUtils.e(appId, "Try to parse page value as a uri failed ! " + e.getMessage());
            }
        }
        if (qap) {
            pageType = TYPE_QAP;
        }

        IWBLogUtils.d(appId, "QAPAppPage type: " + pageType);
        this.type = pageType;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }
    
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    String getCapabilityStr() {
        return capabilityStr;
    }

    void setCapabilityStr(String capabilityStr) {
        this.capabilityStr = capabilityStr;
    }

    private String capabilityStr;

    /**
     * Compares only space id, app id and address; launch mode, flags, config and title bar are
     * ignored. hashCode combines the same three fields, so equal pages hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QAPAppPage)) return false;

        QAPAppPage that = (QAPAppPage) o;

        if (!spaceId.equals(that.spaceId)) return false;
        if (!appId.equals(that.appId)) return false;
        return value.equals(that.value);
    }

    @Override
    public int hashCode() {
        int result = spaceId.hashCode();
        result = 31 * result + appId.hashCode();
        result = 31 * result + value.hashCode();
        return result;
    }

    public static final Creator<QAPAppPage> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<QAPAppPage>() {
        @Override
        public QAPAppPage createFromParcel(Parcel in, ClassLoader loader) {
            return new QAPAppPage(in, loader);
        }

        @Override
        public QAPAppPage[] newArray(int size) {
            return new QAPAppPage[size];
        }
    });

    @Override
    public String toString() {
        return "QAPAppPage{" +
                "spaceId='" + spaceId + '\'' +
                ", appId='" + appId + '\'' +
                ", isDefault='" + isDefault + '\'' +
                ", launchMode='" + launchMode + '\'' +
                ", value='" + value + '\'' +
                ", config='" + config + '\'' +
                ", landscape='" + landscape + '\'' +
                ", titlebar='" + titlebar + '\'' +
                '}';
    }

    public static class Mapper implements EntityMapper<QAPPageEntity, QAPAppPage> {

        /**
         * Builds a page from just space id, plugin id and address; every other field keeps its
         * default, so the type is parsed on first use.
         */
        public QAPAppPage fromPageValue(String spaceId, String pluginId, String page) {
            QAPAppPage qapAppPage = new QAPAppPage();
            qapAppPage.setSpaceId(spaceId);
            qapAppPage.setAppId(pluginId);
            qapAppPage.setValue(page);

            return qapAppPage;
        }


        @Override
        public QAPAppPage fromEntity(QAPPageEntity entity) {
            QAPAppPage pageEntity = null;
            if (entity != null) {
                pageEntity = new QAPAppPage();
                pageEntity.setSpaceId(entity.getSpaceId());
                pageEntity.setAppId(entity.getPluginId());

                // A missing launch mode becomes standard, and so does any stored value other than
                // exactly singleTask.
                if (TextUtils.isEmpty(entity.getLaunchMode())) {
                    pageEntity.setLaunchMode(LAUNCH_MODE_STANDARD);
                } else {
                    pageEntity.setLaunchMode(LAUNCH_MODE_SINGLE_TASK.equals(entity.getLaunchMode()) ? LAUNCH_MODE_SINGLE_TASK : LAUNCH_MODE_STANDARD);
                }
                // Stored flags count as true only when they equal 1.
                pageEntity.setDefault(entity.getDefaultPage() == 1);
                // Goes through setValue, so an empty stored address is logged.
                pageEntity.setValue(entity.getPageValue());
                pageEntity.setConfig(entity.getConfig());

                pageEntity.setLandscape(entity.getLandscape() == 1);
                pageEntity.setTitlebar(entity.getTitlebar());
            }
            return pageEntity;
        }

        @Override
        public QAPPageEntity toEntity(QAPAppPage object) {
            QAPPageEntity pageEntity = null;
            if (object != null) {
                pageEntity = new QAPPageEntity();
                pageEntity.setSpaceId(object.getSpaceId());
                pageEntity.setPluginId(object.getAppId());
                // Launch mode is copied as is, so any string set through setLaunchMode reaches the
                // entity unchanged; booleans are written as 1 or 0.
                pageEntity.setLaunchMode(object.getLaunchMode());
                pageEntity.setDefaultPage(object.isDefault() ? 1 : 0);
                pageEntity.setPageValue(object.getValue());
                pageEntity.setConfig(object.getConfig());
                pageEntity.setLandscape(object.isLandscape() ? 1 : 0);
                pageEntity.setTitlebar(object.getTitlebar());
            }
            return pageEntity;
        }
    }
}
