package com.taobao.downloader.api;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.taobao.downloader.inner.ILoaderListener;
import com.taobao.downloader.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    private Application mApp;
    private ReplacementServer mServer;
    private byte[] mContent;
    private File mDir;
    private final List<RequestQueue> mQueues = new ArrayList<>();

    /** Records what a request reports; await() waits for its end (completed, paused, cancelled or error). */
    static class Recorder implements ILoaderListener {
        final List<String> events = new ArrayList<>();
        final List<Long> progress = new ArrayList<>();
        volatile CountDownLatch done = new CountDownLatch(1);

        synchronized void add(String event) {
            events.add(event);
        }

        @Override
        public void onStart() {
            add("start");
        }

        @Override
        public void onProgress(long currentSize, long totalSize) {
            synchronized (this) {
                progress.add(currentSize * 100 / totalSize);
            }
        }

        @Override
        public void onCompleted(boolean fromCache, long elapsed) {
            add("completed fromCache=" + fromCache);
            done.countDown();
        }

        @Override
        public void onPaused(boolean isNetworkLimit) {
            add("paused networkLimit=" + isNetworkLimit);
            done.countDown();
        }

        @Override
        public void onCanceled() {
            add("canceled");
            done.countDown();
        }

        @Override
        public void onError(int code, String msg) {
            add("error " + code);
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue("no end reported: " + events, done.await(10, TimeUnit.SECONDS));
            done = new CountDownLatch(1);
        }

        synchronized String last() {
            return events.get(events.size() - 1);
        }
    }

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mContent = new byte[100 * 1024];
        new Random(7).nextBytes(mContent);
        File data = new File(mApp.getCacheDir(), "files.json");
        Files.write(data.toPath(), ("{\"files\": {\"pkg/app.zip\": {\"base64\": \""
                + Base64.getEncoder().encodeToString(mContent) + "\"}}}").getBytes("UTF-8"));
        mServer = ReplacementServer.start(0, data);
        mDir = new File(mApp.getCacheDir(), "downloads");
        setNetwork(ConnectivityManager.TYPE_MOBILE);
    }

    @After
    public void tearDown() {
        for (RequestQueue queue : mQueues) {
            queue.stop();
        }
        mServer.stop();
    }

    private RequestQueue newQueue(boolean autoResume) {
        RequestQueue queue = new RequestQueue(mApp, new QueueConfig.Build().setCachePath(mDir.getAbsolutePath())
                .setAutoResumeLimitReq(autoResume).build());
        queue.start();
        mQueues.add(queue);
        return queue;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void downloadsTheFileReportsProgressAndThenAnswersFromTheCache() throws Exception {
        RequestQueue queue = newQueue(false);
        String url = mServer.getBaseUrl() + "/files/pkg/app.zip";
        Recorder recorder = new Recorder();
        Request request = new Request.Build().setUrl(url).setMd5(md5(mContent))
                .setListener(recorder).build();
        queue.add(request);
        recorder.await();

        assertEquals("completed fromCache=false", recorder.last());
        assertEquals("start", recorder.events.get(0));
        // the name comes from the url: its md5 and its extension
        File file = new File(mDir, Md5Util.computeMD5(url) + ".zip");
        assertArrayEquals(mContent, Files.readAllBytes(file.toPath()));
        assertTrue(recorder.progress.size() > 2);
        assertEquals(Long.valueOf(100), recorder.progress.get(recorder.progress.size() - 1));

        // the same request again is answered from the file, without the server
        int served = mServer.getStore().received().size();
        request.resume();
        recorder.await();
        assertEquals("completed fromCache=true", recorder.last());
        assertEquals(served, mServer.getStore().received().size());
    }

    @Test
    public void failuresAreReportedAndLeaveNoFile() throws Exception {
        RequestQueue queue = newQueue(false);
        Recorder missing = new Recorder();
        queue.add(new Request.Build().setUrl(mServer.getBaseUrl() + "/files/none.zip").setName("none.zip")
                .setListener(missing).build());
        missing.await();
        assertEquals("error -12", missing.last());
        assertFalse(new File(mDir, "none.zip").exists());

        Recorder badMd5 = new Recorder();
        queue.add(new Request.Build().setUrl(mServer.getBaseUrl() + "/files/pkg/app.zip").setName("app.zip")
                .setMd5("0123456789abcdef0123456789abcdef").setListener(badMd5).build());
        badMd5.await();
        assertEquals("error -15", badMd5.last());
        assertFalse(new File(mDir, "app.zip").exists());

        Recorder badSize = new Recorder();
        queue.add(new Request.Build().setUrl(mServer.getBaseUrl() + "/files/pkg/app.zip").setName("app2.zip")
                .setSize(10).setListener(badSize).build());
        badSize.await();
        assertEquals("error -14", badSize.last());

        Recorder unreachable = new Recorder();
        queue.add(new Request.Build().setUrl("http://127.0.0.1:1/files/x.zip").setName("x.zip")
                .setListener(unreachable).build());
        unreachable.await();
        assertEquals("error -13", unreachable.last());
    }

    @Test
    public void aWifiOnlyDownloadWaitsOnMobileAndResumesWhenWifiComes() throws Exception {
        RequestQueue queue = newQueue(true);
        Recorder recorder = new Recorder();
        queue.add(new Request.Build().setUrl(mServer.getBaseUrl() + "/files/pkg/app.zip").setName("wifi.zip")
                .setNetwork(Request.Network.WIFI).setListener(recorder).build());
        recorder.await();
        assertEquals("paused networkLimit=true", recorder.last());
        assertFalse(new File(mDir, "wifi.zip").exists());

        // another mobile broadcast changes nothing; Wi-Fi resumes the request
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("paused networkLimit=true", recorder.last());
        setNetwork(ConnectivityManager.TYPE_WIFI);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        recorder.await();
        assertEquals("completed fromCache=false", recorder.last());
        assertArrayEquals(mContent, Files.readAllBytes(new File(mDir, "wifi.zip").toPath()));
    }

    @Test
    public void stopEndsTheWaitingRequestsSoTheSameDownloadMayBeAddedAgain() throws Exception {
        String url = mServer.getBaseUrl() + "/files/pkg/app.zip";
        RequestQueue idle = new RequestQueue(mApp, new QueueConfig.Build().setCachePath(mDir.getAbsolutePath()).build());
        Recorder waiting = new Recorder();
        idle.add(new Request.Build().setUrl(url).setName("stop.zip").setListener(waiting).build());
        idle.stop();
        assertEquals("error -23", waiting.last());
        Recorder again = new Recorder();
        newQueue(false).add(new Request.Build().setUrl(url).setName("stop.zip").setListener(again).build());
        again.await();
        assertEquals("completed fromCache=false", again.last());
    }

    @Test
    public void aPausedDownloadContinuesFromItsPartialFile() throws Exception {
        RequestQueue queue = newQueue(false);
        File partial = new File(mDir, "part.zip.download");
        mDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(mContent, 0, 30000);
        }
        Recorder recorder = new Recorder();
        queue.add(new Request.Build().setUrl(mServer.getBaseUrl() + "/files/pkg/app.zip").setName("part.zip")
                .setListener(recorder).build());
        recorder.await();
        assertEquals("completed fromCache=false", recorder.last());
        assertArrayEquals(mContent, Files.readAllBytes(new File(mDir, "part.zip").toPath()));
        List<ReplacementServer.Request> received = mServer.getStore().received();
        assertEquals("bytes=30000-", received.get(received.size() - 1).headers.get("range"));
    }

    @Test
    public void addRefusesRequestsThatCantRun() throws Exception {
        RequestQueue queue = newQueue(false);
        String url = mServer.getBaseUrl() + "/files/pkg/app.zip";

        // the cache path is a file
        File notADir = new File(mApp.getCacheDir(), "plain-file");
        notADir.createNewFile();
        Recorder badPath = new Recorder();
        queue.add(new Request.Build().setUrl(url).setCachePath(notADir.getAbsolutePath()).setListener(badPath).build());
        assertEquals("error -20", badPath.last());

        // paused: resume() first
        Recorder paused = new Recorder();
        Request pausedRequest = new Request.Build().setUrl(url).setName("p.zip").setListener(paused).build();
        pausedRequest.setStatus(Request.Status.PAUSED);
        queue.add(pausedRequest);
        assertEquals("error -21", paused.last());

        // bound to another queue
        RequestQueue other = newQueue(false);
        Recorder bound = new Recorder();
        Request first = new Request.Build().setUrl(url).setName("b.zip").setListener(bound).build();
        other.add(first);
        bound.await();
        first.setStatus(Request.Status.COMPLETED);
        queue.add(first);
        assertEquals("error -22", bound.last());

        // the same url, name and path again while the first still waits (this queue is not started)
        Recorder one = new Recorder();
        Recorder two = new Recorder();
        RequestQueue idle = new RequestQueue(mApp, new QueueConfig.Build().setCachePath(mDir.getAbsolutePath()).build());
        mQueues.add(idle);
        idle.add(new Request.Build().setUrl(url).setName("same.zip").setListener(one).build());
        idle.add(new Request.Build().setUrl(url).setName("same.zip").setListener(two).build());
        assertTrue(one.events.isEmpty());
        assertEquals("error -23", two.last());
    }
}
