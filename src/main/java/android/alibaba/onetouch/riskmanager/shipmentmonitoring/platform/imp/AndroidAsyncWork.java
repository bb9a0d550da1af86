/*
 * Adapts an AsyncTask to IAsyncWork: startNetwork stores the task and executes, doInBackground
 * runs onDo and captures any exception, and onPostExecute calls onError or onThen followed by
 * onFinal unless the task reports itself canceled.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.imp;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;

import com.alibaba.intl.android.graphics.AsyncTask;

public class AndroidAsyncWork<P, D, R>
        extends AsyncTask<P, D, R> implements IAsyncWork<R> {

    Task<R> mTask;
    boolean mErrored = false;
    Exception mError;

    @Override
    protected final R doInBackground(P[] params) {
        if (mTask != null) {
            try {
                // An exception leaves the result null and sets mErrored, which onPostExecute tests
                // instead of the result, so a null returned by onDo still reaches onThen.
                return mTask.onDo();
            } catch (Exception e) {
                mError = e;
                mErrored = true;
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(R r) {
        super.onPostExecute(r);
        if (mTask != null
                && !mTask.isCallbackCanceled()) {
            if (mErrored) {
                mTask.onError(mError);
            } else {
                mTask.onThen(r);
            }
            mTask.onFinal();
        }
    }

    @Override
    public final void startNetwork(Task<R> task) {
        mTask = task;
        execute(2);
    }
}
