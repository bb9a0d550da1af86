package com.ali.crm.base.plugin.h5;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media store of pictures (authority "media"), as the system's gallery keeps it: a table of the
 * pictures on the device (id, file, type, album and when each was taken) that queries of
 * MediaStore.Images.Media run on as SQL.
 */
public class DeviceGallery extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the gallery on this device; answers it, to put pictures in. */
    public static DeviceGallery install() {
        return Robolectric.setupContentProvider(DeviceGallery.class, "media");
    }

    /** A picture of an album, taken at that time. */
    public long add(File file, String mimeType, String album, long taken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(album.hashCode()));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        return db.insert("images", null, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, bucket_id TEXT,"
                + " bucket_display_name TEXT, datetaken INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        if (uri.getPath().matches(".*/images/media/\\d+")) {
            // one picture, as the gallery app hands it out
            builder.appendWhere("_id = " + Long.parseLong(uri.getLastPathSegment()));
        } else if (!uri.getPath().endsWith("/images/media")) {
            return null;
        }
        builder.setDistinct("true".equals(uri.getQueryParameter("distinct")));
        return builder.query(db, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
