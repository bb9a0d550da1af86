package android.alibaba.onetouch.riskmanager.goods.sdk.biz;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValueDesc;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.util.FileUtil;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.taobao.ma.util.StringUtils;

import java.util.ArrayList;

public class BizGoodsNoOrderMonitor {

    /**
     * Warning threshold below _MAX, so almostReachLimited is true only for sizes 18 and 19.
     */
    private static final int _ALMOST_MAX = 18;
    public static final int _MAX = 20;

    private static final String _tb_goods_no_order_task = "_tb_goods_no_order_task";
    private static final String _ID = "_id";
    private static final String _task_modify_time = "_task_modify_time";
    private static final String _task_template_data = "_task_template_data";

    /**
     * True once the stored count is at or above 20; addNoOrderTemplate applies the same limit when
     * it refuses inserts.
     */
    public boolean reachLimited(int size) {
        return size >= _MAX;
    }

    /**
     * Excludes the full case so callers can tell "nearly full" from "full": 17 gives false, 18 and
     * 19 give true, 20 gives false because reachLimited is true.
     */
    public boolean almostReachLimited(int size) {
        return size >= _ALMOST_MAX && !reachLimited(size);
    }

    private BizGoodsNoOrderMonitor() {

    }

    /**
     * The nested Holder class is initialized on the first call here, and JVM class initialization
     * creates the single instance exactly once, even across threads.
     */
    public static BizGoodsNoOrderMonitor getInstance(){
        return Holder.instance;
    }

    private static class Holder {
        static BizGoodsNoOrderMonitor instance = new BizGoodsNoOrderMonitor();
    }

    private static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * An empty or null taskId means a new task: the new row id is returned, or null if 20 rows
     * already exist. A non-empty taskId updates that row and is returned unchanged. A null
     * template writes nothing and returns taskId as given.
     */
    public String saveNoOrderTemplate(String taskId, final MediaFileCaptureTemplate noOrderTemplate) {
        if(noOrderTemplate != null){
            long modifyTime = getCurrentTime();
            if(TextUtils.isEmpty(taskId)) {
                taskId = addNoOrderTemplate(noOrderTemplate, modifyTime);
            }else {
                modifyNoOrderTemplate(taskId, noOrderTemplate, modifyTime);
            }
        }
        return taskId;
    }


    /**
     * Loads every stored row just to count them, then inserts only when there are fewer than 20.
     * Otherwise it returns null. The returned id is the insert result as a string.
     */
    private String addNoOrderTemplate(@NonNull MediaFileCaptureTemplate noOrderTemplate, long modifyTime) {
        String taskId = null;

        ArrayList<KeyValueDesc<MediaFileCaptureTemplate, Long, Long>> storeds = fectchLocalTemplatesOrderByModifyDate();
        if(storeds == null || storeds.size() < _MAX) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(_task_modify_time, modifyTime);
            String data = null;
            try {
                // If serialization throws, data stays null and the row is still written, with a
                // null template column.
                data = JsonMapper.getJsonString(noOrderTemplate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentValues.put(_task_template_data, data);

            long newId = SQLiteOpenManager.getInstance().doInsertDataAction(_tb_goods_no_order_task , contentValues);
            taskId = String.valueOf(newId);
        }
        return taskId;
    }

    /**
     * Overwrites the modify time and JSON of the row whose _id equals taskId; if no such row
     * exists, the update matches nothing and no new row is created.
     */
    private void modifyNoOrderTemplate(String taskId, @NonNull final MediaFileCaptureTemplate noOrderTemplate, long modifyTime) {
        String whereClause = _ID + "=?";
        ContentValues contentValues = new ContentValues();
        contentValues.put(_task_modify_time, modifyTime);
        String data = null;
        try {
            data = JsonMapper.getJsonString(noOrderTemplate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentValues.put(_task_template_data, data);

        SQLiteOpenManager.getInstance().doSaveDataAction(_tb_goods_no_order_task, contentValues, whereClause, new String[]{taskId});
    }

    public void deleteNoOrderTemplate(String taskId) {
        String whereClause = _ID + "=?";
        SQLiteOpenManager.getInstance().doDeleteDataAction(_tb_goods_no_order_task , whereClause, new String[]{taskId});
    }

    /**
     * Parses the string id and delegates to the long overload, for example "42" becomes 42.
     */
    public KeyValueDesc<MediaFileCaptureTemplate, Long, Long> fetchTask(String taskId) {
        long id = 0;
        try{
            id = Long.valueOf(taskId);
        }catch (Exception e){
            // an unparsable id falls back to 0
        }
        return fetchTask(id);
    }

    /**
     * Always returns a non-null KeyValueDesc holding the template, its modify time and the
     * requested id. When no row matches or reading fails, the template is null and the time is 0,
     * but the id is still the one asked for.
     */
    public KeyValueDesc<MediaFileCaptureTemplate, Long, Long> fetchTask(long taskId) {
        MediaFileCaptureTemplate template = null;
        long modifyTime = 0;

        StringBuilder sbSql = new StringBuilder("SELECT * FROM ");
        sbSql.append(_tb_goods_no_order_task);
        sbSql.append("  where ");
        sbSql.append(_ID);
        sbSql.append("=?");

        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sbSql.toString(), new String[]{String.valueOf(taskId)});
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    String tempJson =  cursor.getString(cursor.getColumnIndex(_task_template_data));
                    template = JsonMapper.json2pojo(tempJson, MediaFileCaptureTemplate.class);
                    modifyTime =  cursor.getLong(cursor.getColumnIndex(_task_modify_time));

                    // Loaded templates always start with progress 0, whatever value was saved in
                    // the JSON.
                    cleanUploadingStatus(template);
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return new KeyValueDesc<MediaFileCaptureTemplate, Long, Long>(template, modifyTime, taskId);
    }

    /**
     * Walks every step group and every element and sets progress to 0. Null groups and null
     * elements are skipped, and a null template is ignored.
     */
    public void cleanUploadingStatus(MediaFileCaptureTemplate template) {
        if(template != null) {
            for(MediaFileCaptureGroup group: template.stepList) {
                if(group != null) {
                    for(MediaFileCaptureWrapper wrapper: group.elementList) {
                        if(wrapper != null)
                            wrapper.progress = 0;
                    }
                }
            }
        }
    }

    /**
     * Returns the row count from count(*). It stays 0 if the query returns no cursor or reading it
     * throws.
     */
    public int fetchStashSize() {
        int size = 0;

        StringBuilder sbSql = new StringBuilder("SELECT count(*)  FROM ");
        sbSql.append(_tb_goods_no_order_task);

        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sbSql.toString());
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    size = cursor.getInt(0);
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return size;
    }

    /**
     * Returns rows newest first by modify time, each as template, modify time and row id. The list
     * is never null. If reading throws partway, the rows already read are kept.
     */
    @NonNull
    public ArrayList<KeyValueDesc<MediaFileCaptureTemplate, Long, Long>> fectchLocalTemplatesOrderByModifyDate() {

        ArrayList<KeyValueDesc<MediaFileCaptureTemplate, Long, Long>> result = new ArrayList<KeyValueDesc<MediaFileCaptureTemplate, Long, Long>>();

        StringBuilder sbSql = new StringBuilder("SELECT * FROM ");
        sbSql.append(_tb_goods_no_order_task);
        sbSql.append(" order by ");
        sbSql.append(_task_modify_time);
        sbSql.append(" desc");

        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sbSql.toString());
        if (cursor != null) {
            try {
                // On an empty result the cursor is already after the last row, so the loop body
                // never runs and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String tempJson =  cursor.getString(cursor.getColumnIndex(_task_template_data));
                    MediaFileCaptureTemplate template = JsonMapper.json2pojo(tempJson, MediaFileCaptureTemplate.class);

                    long id = cursor.getLong(cursor.getColumnIndex(_ID));
                    long modifyTime =  cursor.getLong(cursor.getColumnIndex(_task_modify_time));

                    KeyValueDesc<MediaFileCaptureTemplate, Long, Long> kv = new KeyValueDesc<MediaFileCaptureTemplate, Long, Long>(template, modifyTime, id);
                    result.add(kv);

                    cursor.moveToNext();
                }
            }  catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return result;
    }

    /**
     * Deletes each element's first-frame file and media file from disk, then clears the matching
     * path field, so the passed template is changed in place. Each deletion has its own catch, so
     * one failing file does not stop the rest. Empty paths are skipped.
     */
    public void deleteTemplate(MediaFileCaptureTemplate template) {
        if(!PojoHelper.isSetpListEmpty(template)){
            for(MediaFileCaptureGroup group : template.stepList){
                if((group != null) && group.elementList != null) {
                    for(AMediaFile wrapper: group.elementList) {
                        if(StringUtils.isNotEmpty(wrapper.firstFramePath))
                            try {
                                FileUtil.deleteFile(wrapper.firstFramePath);
                                wrapper.firstFramePath = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        if(StringUtils.isNotEmpty(wrapper.filePath))
                        try {
                            FileUtil.deleteFile(wrapper.filePath);
                            wrapper.filePath = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    }

    /**
     * Runs on the background executor and does nothing for an empty id. Exceptions are only
     * printed, so a failure here never reaches the caller.
     */
    public void asyncDelete(final String taskId) {
        if (StringUtils.isNotEmpty(taskId)) {
            AsyncThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (StringUtils.isNotEmpty(taskId)) {
                            // The stored JSON is read before the row is deleted, because it holds
                            // the file paths that deleteTemplate needs afterwards.
                            KeyValueDesc<MediaFileCaptureTemplate, Long, Long> result = BizGoodsNoOrderMonitor.getInstance().fetchTask(taskId);
                            if (result != null) {
                                MediaFileCaptureTemplate template = result.getKey();
                                BizGoodsNoOrderMonitor.getInstance().deleteNoOrderTemplate(taskId);
                                deleteTemplate(template);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Removes only the files named in the given template; no database row is touched.
     */
    public void asyncDelete(final MediaFileCaptureTemplate tempTemplate) {
        AsyncThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteTemplate(tempTemplate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes the row by id and the files named in the caller's template, not the stored copy.
     * When taskId is empty nothing is scheduled, so even the files are kept.
     */
    public void asyncDelete(final String taskId , final MediaFileCaptureTemplate tempTemplate) {
        if (StringUtils.isNotEmpty(taskId)) {
            AsyncThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (StringUtils.isNotEmpty(taskId)) {
                            BizGoodsNoOrderMonitor.getInstance().deleteNoOrderTemplate(taskId);
                        }
                        deleteTemplate(tempTemplate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
