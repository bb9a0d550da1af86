/*
 * Builds content URIs for a provider whose authority is read from the string resource
 * qap__authority, and names the tables, columns and MIME types for the plugin, page and capability
 * data. Every URI getter goes through getAuthority, which logs and throws when the resource still
 * holds the library default, so an app that never overrides it fails the first time any URI is
 * built. The three table interfaces share SPACE_ID and PLUGIN_ID through one base interface, which
 * also inherits _ID and _COUNT from BaseColumns.
 */
package com.alibaba.icbu.iwb.extension.data.source.local;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;

import com.alibaba.icbu.iwb.extension.R;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

public final class QAPLocalDataContract {

    /**
     * Value the resource keeps when the host app does not override it; getAuthority treats an
     * exact, case-sensitive match as a configuration error.
     */
    private static final String DEFAULT_AUTHORITY = "com.qap.content";

    public static Uri getContentBaseURI(Context context) {
        return Uri.parse("content://" + getAuthority(context));
    }

    public static Uri getContentURI(Context context, String contentUriPath) {
        return Uri.withAppendedPath(getContentBaseURI(context), contentUriPath);
    }

    public static Uri getContentURIForPlugin(Context context) {
        return getContentURI(context, Plugin.CONTENT_URI_PATH);
    }

    public static Uri getContentURIForPage(Context context) {
        return getContentURI(context, Page.CONTENT_URI_PATH);
    }

    public static Uri getContentURIForCapability(Context context) {
        return getContentURI(context, Capability.CONTENT_URI_PATH);
    }

    /**
     * Returns the resource only after it passes the default check, so any caller that needs a URI
     * or the authority may get the RuntimeException below.
     */
    public static String getAuthority(Context context) {
        String authority = context.getString(R.string.qap__authority);
        checkForDefaultAuthority(authority);
        return authority;
    }

    private static void checkForDefaultAuthority(@NonNull String authority) {
        if (authority.equals(DEFAULT_AUTHORITY)) {
            IWBLogUtils.e("QAP", "QAPContentProvider authority not defined\n"
                + "#########################################\n"
                + "#########################################\n"
                + "#########################################\n"
                + "Don't use the default authority from the QAP library. Two apps with the same "
                + "QAP authority can't be installed on the same device!\n"
                + "\n"
                + "Override the authority adding a string resource to your project with key: "
                + "`qap__authority`.\n"
                + "The simples way is to add it via gradle:\n."
                + "\ndefaultConfig {"
                + "\nresValue \"string\", \"qap__authority\", \"<your.app.package.provider>\"\n"
                + "}\n"
                + "#########################################\n"
                + "#########################################\n"
                + "#########################################"
            );
            // Unchecked, so it passes straight through callers such as the data source constructor
            // instead of letting them work against a shared default authority.
            throw new RuntimeException("QAPContentProvider authority not defined!!");
        }
    }

    /**
     * SPACE_ID together with PLUGIN_ID scopes rows in every table, and the data source filters
     * almost every query on them.
     */
    public interface QAPBaseColumns extends BaseColumns {
        String SPACE_ID = "SPACE_ID";
        String PLUGIN_ID = "PLUGIN_ID";
    }

    public interface Plugin extends QAPBaseColumns {

        /**
         * MIME types follow the Android cursor item/dir form: one string for a single row and one
         * for a set of rows.
         */
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.qianniu.qap.plugin";
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qianniu.qap.plugin";
        String CONTENT_URI_PATH = "plugin";
        String TABLE_NAME = "PLUGIN";
        String VERSIONCODE = "VERSIONCODE";
        String BASE_VERSIONCODE = "BASE_VERSIONCODE";
        String VERSIONNAME = "VERSIONNAME";
        String URL = "URL";
        String MD5 = "MD5";
        String MIN_VERSION = "MIN_VERSION";
        String BASE_VERSIONNAME = "BASE_VERSIONNAME";
        String PACKAGEURL = "PACKAGEURL";
        String BASE_PACKAGEMD5 = "BASE_PACKAGEMD5";
        String INCR_PACKAGEURL = "INCR_PACKAGEURL";
        String INCR_PACKAGEMD5 = "INCR_PACKAGEMD5";
        String APPKEY = "APPKEY";
        String JSSDK = "JSSDK";
        String NAME = "NAME";
        String ICON_URL = "ICON_URL";
        String APP_TYPE = "APP_TYPE";
        String STATUS = "STATUS";
        /**
         * The Java constant name differs from the stored column name "QAP_JSON"; SQL and
         * ContentValues see only the string value.
         */
        String IWB_JSON = "QAP_JSON";
    }

    public interface Page extends QAPBaseColumns {

        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.qianniu.qap.page";
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qianniu.qap.page";
        String CONTENT_URI_PATH = "page";
        String TABLE_NAME = "PAGE";
        String PAGE_VALUE = "PAGE_VALUE";
        String ACTUAL_VALUE = "ACTUAL_VALUE";
        String TYPE = "TYPE";
        /**
         * The data source matches this column against a literal 1 to find a plugin's default page.
         */
        String DEFAULT_PAGE = "DEFAULT_PAGE";
        String LANDSCAPE = "LANDSCAPE";
        String CONFIG = "CONFIG";
        String LAUNCH_MODE = "LAUNCH_MODE";
        String TITLEBAR = "TITLEBAR";
    }

    public interface Capability extends QAPBaseColumns {

        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.qianniu.qap.capability";
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qianniu.qap.capability";
        String CONTENT_URI_PATH = "capability";
        String TABLE_NAME = "CAPABILITY";
        String CAPABILITY = "CAPABILITY";
        String PAGE_VALUE = "PAGE_VALUE";
        String IS_DEFAULT = "IS_DEFAULT";
    }
}
