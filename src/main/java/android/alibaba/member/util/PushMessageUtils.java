/*
 * Reports pushed messages as read on a background thread. Each public method builds a fresh task
 * and executes it with its string arguments. The task calls the shared sourcing-support singleton
 * and yields a Boolean result. False stands in for the result when the call throws either of the
 * two network exceptions caught here.
 */
package android.alibaba.member.util;

import android.alibaba.member.sdk.biz.BizSourcingSupport;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class PushMessageUtils {

    public static void readPushMessage(String messageDictSeq, String category){
        // TextUtils.isEmpty treats null and "" alike, so no task is started when either value is
        // missing.
        if(TextUtils.isEmpty(messageDictSeq) || TextUtils.isEmpty(category))
            return ;
        ReadMessageTask mReadMessageTask = new ReadMessageTask();
        mReadMessageTask.execute(2,messageDictSeq,"",category);
    }

    public static void readOneTouchMessage(String messageDigest,String category,String showOutTime) {
        // Unlike readPushMessage, there is no emptiness check here, so the strings reach the task
        // exactly as given.
        ReadOneTochMessageTask mReadMessageTask = new ReadOneTochMessageTask();
        mReadMessageTask.execute(2,messageDigest,category,showOutTime);
    }

    static class ReadMessageTask extends AsyncTask<String , Integer,Boolean>{

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                return BizSourcingSupport.getInstance().readPushedMessageTrace(params[0],params[1],params[2]);
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            // Reached only after one of the two caught exceptions has been logged; other runtime
            // exceptions are not caught in this method.
            return false;
        }
    }

    static class ReadOneTochMessageTask extends AsyncTask<String , Integer,Boolean>{

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                return BizSourcingSupport.getInstance().readOneTouchMessage(params[0],params[1],params[2]);
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            // Same fallback as ReadMessageTask: false after a logged InvokeException or
            // ServerStatusException.
            return false;
        }
    }

}
