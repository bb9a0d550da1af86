package android.alibaba.support.crash;

import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import com.pnf.dex2jar2;

import java.io.File;
import java.io.IOException;

/**
 * Handles only OutOfMemoryError: it writes a heap dump to the app's private files folder and then
 * kills the process.
 */
public class OOMCrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = OOMCrashHandler.class.getSimpleName();

    public static final String OOM_LOG_INFO = "oom occur, dump file in %s";
    public static final String OOM_DUMP_FILE = "OOM_%s.hprof";

    private File mBaseDir;

    private final Thread.UncaughtExceptionHandler mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();

    public OOMCrashHandler(Context context) {
        mBaseDir = context.getFilesDir();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // For any other throwable, this handler restores the previous default handler and passes
        // the throwable to it, or exits the app when there was none.
        if (!(ex instanceof OutOfMemoryError)) {
            Thread.setDefaultUncaughtExceptionHandler(mPreviousHandler);
            if (mPreviousHandler != null) {
                mPreviousHandler.uncaughtException(thread, ex);
            } else {
                ex.printStackTrace();
                exitApp();
            }
            return;
        }

        // File name is OOM_ followed by a 14-digit timestamp, for example
        // OOM_yyyyMMddHHmmss.hprof.
        String fileName = String.format(OOM_DUMP_FILE, TimeUtil.convertLongFormat("yyyyMMddHHmmss", System.currentTimeMillis()));
        File oomDumpFile = new File(mBaseDir, fileName);
        try {
            Debug.dumpHprofData(oomDumpFile.getAbsolutePath());
            Log.e(TAG, String.format(OOM_LOG_INFO, oomDumpFile.getAbsoluteFile()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // exit app
        ex.printStackTrace();
        // Reached even when the dump fails, because an IOException is only printed.
        exitApp();
    }

    private void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    public static class AppCrashException extends RuntimeException {
        public AppCrashException(Throwable throwable) {
            super(throwable);
        }
    }
}
