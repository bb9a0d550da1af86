/*
 * Implements QAPDataSource on top of a ContentResolver, reading and writing the plugin, page and
 * capability tables described by QAPLocalDataContract. The constructor resolves the authority and
 * the three table URIs once, so building an instance throws if the default authority is still
 * configured. Writes are sent as ContentProviderOperation batches through applyBatch, and reads
 * map either the first cursor row or every row through the entity mapEntity helpers, closing the
 * cursor in finally. Queries bind space and plugin ids as selection arguments. Failed batches are
 * logged and turned into -1, null or false, and queries return null rather than an empty list when
 * nothing matches.
 */
package com.alibaba.icbu.iwb.extension.data.source.local;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPCapabilityEntity;
import com.alibaba.icbu.iwb.extension.data.entity.QAPPageEntity;
import com.alibaba.icbu.iwb.extension.data.source.QAPDataSource;
import com.alibaba.icbu.iwb.extension.data.source.local.QAPLocalDataContract.Capability;
import com.alibaba.icbu.iwb.extension.data.source.local.QAPLocalDataContract.Page;
import com.alibaba.icbu.iwb.extension.data.source.local.QAPLocalDataContract.Plugin;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class QAPLocalDataSource implements QAPDataSource {

    /**
     * Holds the application context, so an Activity passed to the constructor is not retained by
     * this object.
     */
    private Context mContext;
    private String mAuthority;
    private Uri mPluginUri;
    private Uri mPageUri;
    private Uri mCapabilityUri;

    private String mTAG = "QAPLocalDataSource";

    public QAPLocalDataSource(Context context) {
        this.mContext = context.getApplicationContext();
        // Reads the authority from the caller's context, while the URIs below use the application
        // context; both read the same resource.
        mAuthority = QAPLocalDataContract.getAuthority(context);
        mPluginUri = QAPLocalDataContract.getContentURIForPlugin(mContext);
        mPageUri = QAPLocalDataContract.getContentURIForPage(mContext);
        mCapabilityUri = QAPLocalDataContract.getContentURIForCapability(mContext);
    }

    /**
     * Runs caller-built operations against this authority, so they may target any of the three
     * tables. It returns null if the batch throws RemoteException or
     * OperationApplicationException, and any other exception propagates.
     */
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
        ContentProviderResult[] contentProviderResults = null;
        try {
            contentProviderResults = mContext.getContentResolver().applyBatch(mAuthority, operations);
        } catch (RemoteException | OperationApplicationException e) {
            IWBLogUtils.e(mTAG, "applyBatch() failed!", e);
        }

        return contentProviderResults;
    }

    @Override
    public boolean deleteSpace(@NonNull String spaceId) {
        // Deletes only plugin rows for the space; page and capability rows with the same SPACE_ID
        // are not touched here.
        String selection = Plugin.SPACE_ID + " = ? ";
        String[] selectionArgs = new String[] { spaceId };
        // True when the provider reports at least one deleted row.
        return mContext.getContentResolver().delete(mPluginUri, selection, selectionArgs) > 0;
    }

    @Override
    public int deletePlugin(@NonNull String spaceId, @NonNull String pluginId) {
        String selection = Plugin.SPACE_ID + " = ? AND " + Plugin.PLUGIN_ID + " = ?";
        String[] selectionArgs = new String[] { spaceId, pluginId };
        // Returns the provider's deleted-row count, which is 0 when no plugin matched.
        return mContext.getContentResolver().delete(mPluginUri, selection, selectionArgs);
    }

    @Override
    public int insertPlugins(@NonNull String spaceId, @NonNull List<QAPAppEntity> plugins) {
        // -1 means the list was empty or the batch failed. On success the count is the number of
        // results, which equals the number of operations, one per plugin. spaceId appears only in
        // the log message; the stored space comes from each entity's content values.
        int count = -1;
        if (!plugins.isEmpty()) {
            try {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>(
                    plugins.size());
                for (QAPAppEntity plugin : plugins) {
                    Builder builder = ContentProviderOperation.newInsert(mPluginUri);
                    builder.withValues(QAPAppEntity.toContentValues(plugin));
                    operations.add(builder.build());
                }
                ContentProviderResult[] contentProviderResults = mContext.getContentResolver()
                    .applyBatch(mAuthority, operations);
                count = contentProviderResults.length;
            } catch (RemoteException | OperationApplicationException e) {
                IWBLogUtils.e(mTAG, "insert plugin failed! QAPSpace id: " + spaceId, e);
            }
        }
        return count;
    }

    @Override
    public int updatePlugins(@NonNull String spaceId, @NonNull List<QAPAppEntity> plugins) {
        // Same result rule as insertPlugins: -1 for an empty list or a failed batch, otherwise one
        // result per plugin, even if an update matched no row.
        int count = -1;
        if (!plugins.isEmpty()) {
            try {
                // Each operation targets one plugin by space id and that entity's plugin id, and
                // the whole entity's values are written over the matching row.
                String selection = Plugin.SPACE_ID + " = ? " + "AND " + Plugin.PLUGIN_ID + " = ?";
                String[] selectionArgs = new String[] { spaceId, null };
                ArrayList<ContentProviderOperation> operations = new ArrayList<>(
                    plugins.size());
                for (QAPAppEntity plugin : plugins) {
                    Builder builder = ContentProviderOperation.newUpdate(mPluginUri);
                    builder.withValues(QAPAppEntity.toContentValues(plugin));
                    selectionArgs[1] = plugin.getPluginId();
                    builder.withSelection(selection, selectionArgs);
                    operations.add(builder.build());
                }
                ContentProviderResult[] contentProviderResults = mContext.getContentResolver()
                    .applyBatch(mAuthority, operations);
                count = contentProviderResults.length;
            } catch (RemoteException | OperationApplicationException e) {
                IWBLogUtils.e(mTAG, "Update plugin failed! QAPSpace id: " + spaceId, e);
            }
        }
        return count;
    }

    @Override
    @Nullable
    public QAPAppEntity queryPlugin(@NonNull String spaceId, @NonNull String pluginId) {
        QAPAppEntity qapAppEntity = null;

        String selection = Plugin.SPACE_ID + " = ? AND " + Plugin.PLUGIN_ID + " = ?";
        String[] selectionArgs = new String[] { spaceId, pluginId };
        Cursor cursor = mContext.getContentResolver().query(mPluginUri, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                // With several matching rows, only the first is mapped. No match gives null.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    qapAppEntity = QAPAppEntity.mapEntity(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return qapAppEntity;
    }

    @Override
    @Nullable
    public QAPAppEntity queryPluginByAppKey(@NonNull String spaceId, @NonNull String appKey) {
        QAPAppEntity qapAppEntity = null;
        String selection = Plugin.SPACE_ID + " = ? AND " + Plugin.APPKEY + " = ?";
        String[] selectionArgs = new String[] { spaceId, appKey };
        Cursor cursor = mContext.getContentResolver().query(mPluginUri, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    qapAppEntity = QAPAppEntity.mapEntity(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return qapAppEntity;
    }

    @Override
    @Nullable
    public List<QAPAppEntity> queryPlugins(@NonNull String spaceId, @Nullable Set<String> pluginIds) {
        // Stays null for no rows and for a null cursor, so callers must check for null rather than
        // for an empty list.
        List<QAPAppEntity> qapAppEntities = null;
        StringBuilder selection = new StringBuilder(Plugin.SPACE_ID);
        selection.append(" = ? ");
        String[] selectionArgs = new String[] { spaceId };
        // A null or empty set selects every plugin in the space.
        if (pluginIds != null && !pluginIds.isEmpty()) {
            // Plugin ids are bound as arguments instead of being written into the SQL
            List<String> args = new ArrayList<>(pluginIds.size() + 1);
            args.add(spaceId);
            StringBuilder spaceIds = new StringBuilder();
            for (String sId : pluginIds) {
                if (spaceIds.length() > 0) {
                    spaceIds.append(",");
                }
                // A null id is written as a SQL NULL literal rather than a placeholder. Under SQL
                // rules IN never matches NULL, so it adds no rows. For example, ids {"a", null}
                // give "SPACE_ID = ?  AND PLUGIN_ID in (?,NULL)" with args [spaceId, "a"].
                // Placeholders and args are appended in the same iteration order, so they stay
                // aligned.
                if (sId == null) {
                    spaceIds.append("NULL");
                } else {
                    spaceIds.append("?");
                    args.add(sId);
                }
            }
            selection.append(" AND ").append(Plugin.PLUGIN_ID).append(" in (").append(spaceIds.toString()).append(
                ")");
            selectionArgs = args.toArray(new String[0]);
        }

        Cursor cursor = mContext.getContentResolver().query(mPluginUri, null, selection.toString(), selectionArgs,
            null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    qapAppEntities = new ArrayList<>(cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row,
                    // beginning with the first.
                    while (cursor.moveToNext()) {
                        qapAppEntities.add(QAPAppEntity.mapEntity(cursor));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return qapAppEntities;
    }

    @Override
    @Nullable
    public List<QAPCapabilityEntity> queryPluginCapabilities(@NonNull String spaceId, @NonNull String pluginId) {
        // Returns every capability row of the plugin, or null when there are none.
        List<QAPCapabilityEntity> qapCapabilityEntities = null;

        String selection = Capability.SPACE_ID + " = ? AND " + Capability.PLUGIN_ID + " = ?";
        String[] selectionArgs = new String[] { spaceId, pluginId };
        Cursor cursor = mContext.getContentResolver().query(mCapabilityUri, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    qapCapabilityEntities = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        qapCapabilityEntities.add(QAPCapabilityEntity.mapEntity(cursor));
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return qapCapabilityEntities;
    }

    @Override
    @Nullable
    public QAPCapabilityEntity queryCapabilityPages(@NonNull String spaceId, @NonNull String pluginId,
                                                    @NonNull String capability) {
        QAPCapabilityEntity qapCapabilityEntity = null;

        String selection = Capability.SPACE_ID + " = ? " +
            "AND " + Capability.PLUGIN_ID + " = ? AND " +
            Capability.CAPABILITY + " = ?";
        String[] selectionArgs = new String[] { spaceId, pluginId, capability };
        Cursor cursor = mContext.getContentResolver().query(mCapabilityUri, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                // Only the first row matching the space, plugin and capability name is mapped.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    qapCapabilityEntity = QAPCapabilityEntity.mapEntity(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return qapCapabilityEntity;
    }

    @Override
    @Nullable
    public QAPPageEntity queryDefaultAppPage(@NonNull String spaceId, @NonNull String pluginId) {
        QAPPageEntity qapPageEntity = null;

        // The default flag is compared with a literal 1 instead of a bound argument. If several
        // pages are flagged, the first row the provider returns wins.
        String selection =
            Page.SPACE_ID + " = ? " + "AND " + Page.PLUGIN_ID + " = ? AND " + Page.DEFAULT_PAGE + " = 1 ";
        String[] selectionArgs = new String[] { spaceId, pluginId };
        Cursor cursor = mContext.getContentResolver().query(mPageUri, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    qapPageEntity = QAPPageEntity.mapEntity(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return qapPageEntity;
    }

    @Override
    @Nullable
    public QAPPageEntity queryAppPage(@NonNull String spaceId, @NonNull String pluginId, @NonNull String pagePath) {
        QAPPageEntity qapPageEntity = null;

        // The page is found by its PAGE_VALUE column, which is compared with the given path.
        String selection =
            Page.SPACE_ID + " = ? " + "AND " + Page.PLUGIN_ID + " = ? AND " + Page.PAGE_VALUE + " = ? ";
        String[] selectionArgs = new String[] { spaceId, pluginId, pagePath };
        Cursor cursor = mContext.getContentResolver().query(mPageUri, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    qapPageEntity = QAPPageEntity.mapEntity(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return qapPageEntity;
    }

    @Override
    public boolean refreshPluginPages(@NonNull String spaceId, @NonNull String pluginId,
                                      @NonNull List<QAPPageEntity> pageEntities) {
        // Starts true and turns false only when applyBatch throws; the returned
        // ContentProviderResult array is not inspected.
        boolean result = true;
        try {
            Log.d("qap-app", "start refreshPluginPages");
            String selection = Page.SPACE_ID + " = ? " +
                "AND " + Page.PLUGIN_ID + " = ? ";
            String[] selectionArgs = new String[] { spaceId, pluginId };
            Builder builder = ContentProviderOperation.newDelete(mPageUri);
            builder.withSelection(selection, selectionArgs);

            // The capacity adds one slot for the delete, which must come first so that it clears
            // the plugin's old pages before the new rows are inserted. If the order were reversed,
            // the delete would also remove the new rows.
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(pageEntities.size() + 1);
            operations.add(builder.build());

            // With an empty list, the batch holds only the delete, so the plugin ends up with no
            // pages.
            for (QAPPageEntity pageEntity : pageEntities) {
                Builder insertBuilder = ContentProviderOperation.newInsert(mPageUri);
                insertBuilder.withValues(QAPPageEntity.toContentValues(pageEntity));
                operations.add(insertBuilder.build());
            }
            mContext.getContentResolver().applyBatch(mAuthority, operations);
            Log.d("qap-app", "end refreshPluginPages");
        } catch (RemoteException | OperationApplicationException e) {
            IWBLogUtils.e(mTAG, "refreshPluginPages failed! QAPSpace id: " + spaceId + ", pluginId: " + pluginId, e);
            result = false;
        }

        return result;
    }

    @Override
    public boolean refreshCapabilities(@NonNull String spaceId, @NonNull String pluginId,
                                       @NonNull List<QAPCapabilityEntity> capabilityEntities) {
        // Follows the same delete-then-insert pattern as refreshPluginPages, on the capability
        // table. An empty list clears the plugin's capabilities, and false is returned only when
        // applyBatch throws.
        boolean result = true;
        try {
            String selection = Capability.SPACE_ID + " = ? " +
                "AND " + Capability.PLUGIN_ID + " = ? ";
            String[] selectionArgs = new String[] { spaceId, pluginId };
            Builder builder = ContentProviderOperation.newDelete(mCapabilityUri);
            builder.withSelection(selection, selectionArgs);

            ArrayList<ContentProviderOperation> operations = new ArrayList<>(capabilityEntities.size() + 1);
            operations.add(builder.build());

            for (QAPCapabilityEntity capabilityEntity : capabilityEntities) {
                Builder insertBuilder = ContentProviderOperation.newInsert(mCapabilityUri);
                insertBuilder.withValues(QAPCapabilityEntity.toContentValues(capabilityEntity));
                operations.add(insertBuilder.build());
            }
            mContext.getContentResolver().applyBatch(mAuthority, operations);
        } catch (RemoteException | OperationApplicationException e) {
            IWBLogUtils.e(mTAG, "refreshCapabilities() failed! QAPSpace id: " + spaceId + ", pluginId: " + pluginId, e);
            result = false;
        }

        return result;
    }
}
