/*
 * Carries a task status change back to the calling screen through activity results. Each setter
 * builds or takes a passer and writes it into the caller's result Intent. It then sets result code
 * RERESULT_TASK_CHANGED_CODE. getResultTask and getResultTaskFactory read the passer back, but
 * only when that code matches. Goods-task passers and factory passers use separate extra keys, so
 * both can travel in one Intent. Writing is guarded, so a lower-level change for the same task
 * does not replace a stored higher-level one.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryStatusChangePasser;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class ActivityResultHelper {
    /**
     * Extra key for the goods-task passer; factory passers are stored under
     * RESULT_TASK_FACTORY_DATA, so the two kinds never overwrite each other.
     */
    public static final String RESULT_DATA = "RESULT_DATA";
    public static final int REQUEST_TASK_CHANGED_CODE = 30000;
    public static final int RERESULT_TASK_CHANGED_CODE = 30001;

    public static final String RESULT_TASK_FACTORY_DATA = "RESULT_TASK_FACTORY_DATA";
    public static final int RERESULT_TASK_FACTORY_CHANGED_CODE = 30002;

    /**
     * Returns null unless resultCode is RERESULT_TASK_CHANGED_CODE and data is non-null; with a
     * matching code but no stored extra, getParcelableExtra also yields null.
     */
    public static TaskGoodStatusChangePasser getResultTask(int resultCode, Intent data){
        if(resultCode == RERESULT_TASK_CHANGED_CODE && data != null){
            return data.getParcelableExtra(RESULT_DATA);
        }

        return null;
    }

    /**
     * The passer goes through the overwrite rule, so a null or rejected passer leaves the extras
     * unchanged, but the result code is still set.
     */
    public static void setResultContinue(@NonNull Activity activit, @NonNull Intent data, TaskGoodStatusChangePasser taskPasser){
        overWriteTask(data, taskPasser);
        activit.setResult(RERESULT_TASK_CHANGED_CODE, data);
    }

    /**
     * Every setResultFor* method follows the same three steps: build a passer for one state, apply
     * the overwrite rule, and set the result code on the caller's Intent.
     */
    public static void setResultForUploading(@NonNull Activity activity, @NonNull Intent data, String taskId, int orderCount, int skuCount){
        TaskGoodStatusChangePasser passer  = TaskGoodStatusChangePasser.BuildUploading(taskId, orderCount, skuCount);
        overWriteTask(data, passer);
        activity.setResult(RERESULT_TASK_CHANGED_CODE, data);
    }

    public static void setResultForReject(@NonNull Activity activity, @NonNull Intent data, String taskId){
        TaskGoodStatusChangePasser passer  = TaskGoodStatusChangePasser.BuildReject(taskId);
        overWriteTask(data, passer);
        activity.setResult(RERESULT_TASK_CHANGED_CODE, data);
    }

    public static void setResultForDone(@NonNull Activity activity, @NonNull Intent data, String taskId){
        TaskGoodStatusChangePasser passer  = TaskGoodStatusChangePasser.BuildDone(taskId);
        overWriteTask(data, passer);
        activity.setResult(RERESULT_TASK_CHANGED_CODE, data);
    }

    public static void setResultForForward(@NonNull Activity activity, @NonNull Intent data, String taskId){
        TaskGoodStatusChangePasser passer  = TaskGoodStatusChangePasser.BuildForward(taskId);
        overWriteTask(data, passer);
        activity.setResult(RERESULT_TASK_CHANGED_CODE, data);
    }

    /**
     * Writes newTask when nothing is stored yet, or when the stored passer has the same taskId
     * (TextUtils.equals, so two null ids match) and either both are opt_stash_updating or the
     * stored level is not higher; a stored passer for another task is never replaced. Example:
     * stored level 2, new level 3 replaces it; stored 3, new 2 keeps the old one.
     */
    private static void overWriteTask(Intent data, TaskGoodStatusChangePasser newTask){
        if(newTask != null){
            // The read passes the matching code, so getResultTask's code check always passes here
            // and only the stored extra decides.
            TaskGoodStatusChangePasser oldTask = getResultTask(RERESULT_TASK_CHANGED_CODE, data);

            boolean ifSet = false;

            if(oldTask == null){
                ifSet = true;
            }else if(TextUtils.equals(oldTask.taskId, newTask.taskId)){
                // Two stash updates for the same task replace each other whatever their levels, so
                // the newest stash update wins.
                if(("opt_stash_updating".equals(oldTask.changeStateTo) && "opt_stash_updating".equals(newTask.changeStateTo))){

                    ifSet = true;
                }else if(oldTask.getLevel() <= newTask.getLevel()){
                    ifSet = true;
                }
            }

            if(ifSet){
                data.putExtra(RESULT_DATA, newTask);
            }

        }
    }


    ////////////////////////////////////////////////////
    // TASK FACTORY PART
    ///////////////////////////////////////////////////
    public static TaskFactoryStatusChangePasser getResultTaskFactory(int resultCode, Intent data){
        // Checks RERESULT_TASK_CHANGED_CODE, which is the code that the factory setResultContinue
        // sets.
        if(resultCode == RERESULT_TASK_CHANGED_CODE && data != null){
            return data.getParcelableExtra(RESULT_TASK_FACTORY_DATA);
        }

        return null;
    }

    /**
     * Same rule as the goods-task overload but without the stash special case: the passer is
     * written when nothing is stored, or when the taskId matches and the stored level is less than
     * or equal to the new one.
     */
    private static void overWriteTask(Intent data, TaskFactoryStatusChangePasser newTask){
        if(newTask != null){
            TaskFactoryStatusChangePasser oldTask = getResultTaskFactory(RERESULT_TASK_CHANGED_CODE, data);

            boolean ifSet = false;

            if(oldTask == null){
                ifSet = true;
            }else if(TextUtils.equals(oldTask.taskId, newTask.taskId)){
                if(oldTask.getLevel() <= newTask.getLevel()){
                    ifSet = true;
                }
            }

            if(ifSet){
                data.putExtra(RESULT_TASK_FACTORY_DATA, newTask);
            }

        }
    }
    /**
     * Factory counterpart of setResultContinue: it uses the same result code and differs only in
     * the extra key.
     */
    public static void setResultContinue(@NonNull Activity activit, @NonNull Intent data, TaskFactoryStatusChangePasser taskPasser){
        overWriteTask(data, taskPasser);
        activit.setResult(RERESULT_TASK_CHANGED_CODE, data);
    }
}
