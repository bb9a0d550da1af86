package com.alibaba.intl.android.graphics;

import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.hotpatch.sdk.biz.BizHotpatch;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.updatecenter.hotpatch.HotPatchManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ReplacementServer mServer;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        mServer = SupportTestSupport.startGateway(mFolder.getRoot());
        SupportTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        System.clearProperty("ocean.baseUrl");
        mServer.stop();
    }

    @Test
    public void aScannedTestPatchIsFetchedInTheBackgroundAndHandedOnOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HotPatchManager.getInstance().appendInit(app, "320", "ttid", null);
        final SharedPreferences kept = app.getSharedPreferences("hotpatch", Context.MODE_PRIVATE);

        BizHotpatch.getInstance().loadTestPatchInfo("{\"dynamicdeploy\": {\"url\": "
                + "\"https://hotpatch/scan?appVersion=3.2.0&patchVersion=1&projectId=p1&fileId=f1\"}}");

        SupportTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return kept.getString("patch", null) != null;
            }
        });
        assertEquals("f1", JSON.parseObject(kept.getString("patch", null)).getString("fileId"));
        assertEquals("scan", kept.getString("from", null));
        boolean asked = false;
        for (ReplacementServer.Request request : mServer.getStore().received()) {
            asked |= request.path.equals("/rpc/apatch/get_data_via_id.json") && "f1".equals(request.query.get("fileId"));
        }
        assertTrue(asked);
    }

    static class RecordingTask extends AsyncTask<String, Integer, String> {
        final List<String> mSteps = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch mRelease = new CountDownLatch(1);
        volatile int mStatusInBackground = -1;
        volatile String mThread;

        @Override
        protected void onPreExecute() {
            mSteps.add("pre " + getStatus());
        }

        @Override
        protected String doInBackground(String... params) {
            mThread = Thread.currentThread().getName();
            mStatusInBackground = getStatus();
            publishProgress(50);
            try {
                mRelease.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (params.length == 0) {
                throw new IllegalArgumentException("nothing to do");
            }
            return params[0].toUpperCase();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mSteps.add("progress " + values[0] + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
        }

        @Override
        protected void onPostExecute(String result) {
            mSteps.add("post " + result + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
        }
    }

    @Test
    public void aTaskRunsOnItsQueueAndReportsOnTheMainThread() throws Exception {
        final RecordingTask network = new RecordingTask();
        network.execute(AsyncTask.TYPE_NET, "done");
        assertEquals(Arrays.asList("pre 0"), network.mSteps);
        SupportTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return network.mSteps.size() == 2;
            }
        });
        assertEquals(AsyncTask.Status.RUNNING, network.mStatusInBackground);
        assertTrue(network.mThread, network.mThread.startsWith("NetworkQueue#"));
        network.mRelease.countDown();
        SupportTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return network.getStatus() == AsyncTask.Status.FINISHED && network.mSteps.size() == 3;
            }
        });
        assertEquals(Arrays.asList("pre 0", "progress 50 on main", "post DONE on main"), network.mSteps);

        final RecordingTask local = new RecordingTask();
        local.mRelease.countDown();
        local.execute(AsyncTask.TYPE_LOCAL, "x");
        SupportTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return local.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
        assertTrue(local.mThread, local.mThread.startsWith("DefaultQueue#"));
    }

    @Test
    public void aTaskNeverRunCanBeCancelled() {
        RecordingTask task = new RecordingTask();
        task.cancel(true);
        assertTrue(task.isCancelled());
    }

    @Test
    public void aCancelledOrFailedTaskFinishesWithoutAResult() throws Exception {
        final RecordingTask cancelled = new RecordingTask();
        cancelled.execute(AsyncTask.TYPE_NET, "done");
        SupportTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cancelled.mSteps.size() == 2;
            }
        });
        cancelled.cancel(true);
        assertTrue(cancelled.isCancelled());
        cancelled.mRelease.countDown();

        final RecordingTask failing = new RecordingTask();
        failing.mRelease.countDown();
        failing.execute(AsyncTask.TYPE_LOCAL);

        SupportTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cancelled.getStatus() == AsyncTask.Status.FINISHED
                        && failing.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
        SupportTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failing.mSteps.size() == 2;
            }
        });
        assertEquals(Arrays.asList("pre 0", "progress 50 on main"), cancelled.mSteps);
        assertEquals(Arrays.asList("pre 0", "progress 50 on main"), failing.mSteps);
    }
}
