/*
 * Keeps no-order task templates in the local SQLite table tb_slk_no_order_task through the shared
 * SQLiteOpenManager, one row per task_id holding the template as JSON, a task name and a modify
 * time. The class has no fields of its own, so all state lives in that table and the single
 * instance from getInstance only routes calls. Saves serialize with toJsonString and stamp the
 * current time, reads rebuild templates with ComponentParser, and deletes run inline or on
 * AsyncThreadExecutor. fetchStashSize counts rows, and reachLimited and almostReachLimited check
 * that count.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.NoOrderTaskLocalRecord;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.support.annotation.NonNull;

import com.alibaba.android.riskmanager.component.desc.TemplateDesc;
import com.alibaba.android.riskmanager.component.parser.ComponentParser;
import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;
import com.taobao.ma.util.StringUtils;

import java.util.ArrayList;

/**
 * Modules:用来处理没有订单时的各种local存储操作
 */
public class BizSLKNoOrderMonitor {

    /**
     * Row count at which the stash counts as full; reachLimited is true from 20 upward.
     */
    public static final int _MAX = 20;
    private static final int _ALMOST_MAX = 18;

    private BizSLKNoOrderMonitor() {

    }

    /**
     * The JVM builds the instance only when getInstance first touches Holder, and class
     * initialization runs once even with concurrent callers.
     */
    private static class Holder {
        static BizSLKNoOrderMonitor instance = new BizSLKNoOrderMonitor();
    }

    public static BizSLKNoOrderMonitor getInstance() {
        return Holder.instance;
    }

    public boolean reachLimited(int size) {
        return size >= _MAX;
    }

    /**
     * True only for sizes 18 and 19: 17 fails the first test, and 20 or more is already
     * reachLimited, so the two checks never hold together.
     */
    public boolean almostReachLimited(int size) {
        return size >= _ALMOST_MAX && !reachLimited(size);
    }

    private static long getCurrentTime() {
        return System.currentTimeMillis();
    }


    /**
     * A null template writes nothing; otherwise the row gets the current wall-clock time, which
     * getLocalNoOrderTasksByModifyDate sorts by.
     */
    public void saveNoOrderTemplateToLocal(String taskId, TemplateDesc data, String taskName) {
        if (data != null) {

            long modifyTime = getCurrentTime();
            //存数据库
            saveNoOrderTemplate(taskId, data, modifyTime, taskName);
        }
    }

    private void saveNoOrderTemplate(String id, @NonNull TemplateDesc noOrderTemplate, long modifyTime, String taskName) {
        String WHERE = "task_id=?";

        ContentValues contentValues = new ContentValues();
        contentValues.put("task_modify_time", modifyTime);
        // If toJsonString throws, the stack trace is printed and task_template_data is saved as
        // null.
        String templateDescStr = null;
        try {
            templateDescStr = noOrderTemplate.toJsonString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentValues.put("task_template_data", templateDescStr);
        contentValues.put("task_id", id);
        contentValues.put("task_name", taskName);
        // The task_id filter and id go along with the values so the manager can match this task's
        // row.
        SQLiteOpenManager.getInstance().doSaveDataAction("tb_slk_no_order_task", contentValues, WHERE, new String[]{id});
    }


    public void deleteNoOrderTemplate(String id) {
        String WHERE = "task_id=?";
        SQLiteOpenManager.getInstance().doDeleteDataAction("tb_slk_no_order_task", WHERE, new String[]{id});
    }

    public void deleteTemplateMediaFiles(TemplateDesc template) {

    }

    /**
     * Always returns a record with the given taskId; if no row matches or reading fails, the rest
     * keep their defaults: empty name, null template, time 0. Only the first matching row is read,
     * and a failure after parsing can leave a template set while time is still 0.
     */
    public NoOrderTaskLocalRecord fetchTask(String taskId) {
        TemplateDesc templateDesc = null;
        String taskName = "";
        long time = 0;
        StringBuilder sql = new StringBuilder("SELECT * FROM ")
                .append("tb_slk_no_order_task").append("  where ").append("task_id")
                .append("=?");
        String selection = new String(sql);
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(selection, new String[]{taskId});
        if (null != cursor) {
            try {
                if (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("task_template_data"));
                    templateDesc = ComponentParser.getInstance().execute(json);
                    time = cursor.getLong(cursor.getColumnIndex("task_modify_time"));
                    taskName = cursor.getString(cursor.getColumnIndex("task_name"));
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        NoOrderTaskLocalRecord noOrderTaskLocalRecord = new NoOrderTaskLocalRecord();
        noOrderTaskLocalRecord.taskId = taskId;
        noOrderTaskLocalRecord.taskName = taskName;
        noOrderTaskLocalRecord.templateDesc = templateDesc;
        noOrderTaskLocalRecord.time = time;
        return noOrderTaskLocalRecord;
    }

    /**
     * Never returns null: a null cursor or an empty table gives an empty list, and an error
     * partway keeps the records read so far. Rows come newest first, by task_modify_time
     * descending.
     */
    @NonNull
    public ArrayList<NoOrderTaskLocalRecord> getLocalNoOrderTasksByModifyDate() {
        ArrayList<NoOrderTaskLocalRecord> records = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM ")
                .append("tb_slk_no_order_task").append(" order by ").append("task_modify_time").append(" desc");
        String selection = new String(sql);
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(selection);
        if (null != cursor) {
            try {
                // On an empty cursor isAfterLast is already true, so the loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String json = cursor.getString(cursor.getColumnIndex("task_template_data"));
                    TemplateDesc templateDesc = ComponentParser.getInstance().execute(json);
                    String id = cursor.getString(cursor.getColumnIndex("task_id"));
                    long modifyTime = cursor.getLong(cursor.getColumnIndex("task_modify_time"));
                    String name = cursor.getString(cursor.getColumnIndex("task_name"));
                    NoOrderTaskLocalRecord noOrderTaskLocalRecord = new NoOrderTaskLocalRecord();
                    noOrderTaskLocalRecord.templateDesc = templateDesc;
                    noOrderTaskLocalRecord.taskId = id;
                    noOrderTaskLocalRecord.time = modifyTime;
                    noOrderTaskLocalRecord.taskName = name;
                    records.add(noOrderTaskLocalRecord);
                    cursor.moveToNext();
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return records;
    }

    /**
     * Returns the row count, or 0 if no cursor comes back or the query fails; e.g. 18 rows make
     * almostReachLimited true and reachLimited false.
     */
    public int fetchStashSize() {
        StringBuilder mySQL = new StringBuilder("SELECT count(*) ")
                .append(" FROM ").append("tb_slk_no_order_task");
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(mySQL.toString());
        int count = 0;
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    /**
     * Returns at once while the delete runs later, so fetchStashSize called right after may still
     * count the row. A null or empty id posts nothing, and errors inside the task are printed, not
     * thrown.
     */
    public void asyncDelete(final String taskId) {
        if (StringUtils.isNotEmpty(taskId)) {
            AsyncThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (StringUtils.isNotEmpty(taskId)) {
                            getInstance().deleteNoOrderTemplate(taskId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Runs the same background delete by taskId as the single-argument overload.
     */
    public void asyncDelete(final String taskId, final TemplateDesc tempTemplate) {
        if (StringUtils.isNotEmpty(taskId)) {
            AsyncThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (StringUtils.isNotEmpty(taskId)) {
                            getInstance().deleteNoOrderTemplate(taskId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

}
