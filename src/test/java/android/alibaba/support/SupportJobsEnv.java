package android.alibaba.support;

import android.alibaba.support.fs2.executor.FileExecutor;
import android.app.Application;
import android.nirvana.core.async.Queues;
import android.os.Looper;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.jsbridge.api.WVAPI;

import com.alibaba.support.onetouch.hybird.HybridOneTouchFacade;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import replacement.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start for the support layer's screens, the replacement server that the network layer is
 * pointed at (ocean.baseUrl) and the images that it serves.
 */
public final class SupportJobsEnv {

    private SupportJobsEnv() {
    }

    /** Starts the replacement server on a free port with this data and points ocean.baseUrl at it. */
    public static ReplacementServer server(File dir, String data) throws Exception {
        File file = new File(dir, "data.json");
        FileOutputStream out = new FileOutputStream(file);
        out.write(data.getBytes("UTF-8"));
        out.close();
        ReplacementServer server = ReplacementServer.start(0, file);
        System.setProperty("ocean.baseUrl", server.getBaseUrl());
        return server;
    }

    /** The app's start (see SupportTestSupport.startAsTheApp). */
    public static Application start() throws Exception {
        return SupportTestSupport.startAsTheApp();
    }

    /**
     * WindVane as the app's WorkAppContext.initWindVane sets it up (the SDK, its APIs and the page plugins
     * ALICommon and ALIOneTouch); the SDK once a process.
     */
    public static void startWindVane(Application app) {
        if (!WindVaneSDK.isInitialized()) {
            WVAppParams params = new WVAppParams();
            params.appKey = SupportTestSupport.MTOP_APP_KEY;
            params.appTag = "B2BCRM";
            params.appVersion = "3.2.0";
            WindVaneSDK.init(app, params);
            WVAPI.setup();
        }
        // other parts' tests may have set WindVane up, or renewed its plugin table
        new HybridOneTouchFacade().enableAliPlugin();
    }

    /** A PNG of one colour, as the image hosts serve it. */
    public static byte[] png(int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds (background threads deliver to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // the sandbox's clock stands still, so the time allowed is counted in rounds of 10 ms
        for (int round = 0; !condition.call(); round++) {
            if (round > 1000) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits until the app's background work has ended: the network queue (where AsyncTasks of type
     * 2 run) and the file executor (FS2 transfers) run and hold nothing, their threads all wait for
     * work, and what they posted to the main looper has run.
     */
    public static void backgroundDone() throws Exception {
        final ThreadPoolExecutor network = (ThreadPoolExecutor) Queues.getNetworkExecutor();
        final ThreadPoolExecutor files = (ThreadPoolExecutor) FileExecutor.getFileExecutor();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return idle(network, "NetworkQueue#") && idle(files, "fs2-file-") && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    private static boolean idle(ThreadPoolExecutor pool, String threadName) {
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            return false;
        }
        // a thread just handed its first task is not counted as active yet, but it is not waiting
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith(threadName) && thread.getState() != Thread.State.WAITING
                    && thread.getState() != Thread.State.TIMED_WAITING) {
                return false;
            }
        }
        return true;
    }
}
