/*
 * Builds the app's cache paths once, when the class is first used, all nested under one kick
 * folder.
 */
package com.alibaba.intl.android.picture;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class AppConstants {
	/**
	 * Uses the external app files folder when write permission is granted at class load, and
	 * internal storage otherwise; a later grant does not change the path.
	 */
	public static final String APP_CACHE_PATH = String.valueOf(ContextCompat.checkSelfPermission(ScrawlerManager.getApplication(),  Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ? ScrawlerManager.getApplication().getExternalFilesDir("") : ScrawlerManager.getApplication().getFilesDir())
        + "/kick";
            
	public static final String APP_CACHE_TMP_PATH = APP_CACHE_PATH
			+ "/tmp/";
	public static final String APP_CACHE_TMP_NOMEDIA_FILE = APP_CACHE_TMP_PATH + ".nomedia";
	public static final String APP_CACHE_DOWNLOAD_PATH = APP_CACHE_PATH + "/Android/data/";
	
    public static final String APP_THUMBNAIL_PATH = APP_CACHE_PATH + "/photoThumbCache/";
    public static final String APP_PHOTO_PATH = APP_CACHE_PATH + "/photoCache/";
}
