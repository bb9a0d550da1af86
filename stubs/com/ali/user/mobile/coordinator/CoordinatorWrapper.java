// Stand-in for the login SDK, which no registry serves: runs the login UI's background tasks on the AsyncTask pool.
package com.ali.user.mobile.coordinator;

import android.os.AsyncTask;

public class CoordinatorWrapper<T> {

    public void execute(AsyncTask<Object, Void, ?> task) {
        if (task != null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
