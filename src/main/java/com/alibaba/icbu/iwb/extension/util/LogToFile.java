/*
 * Writes log lines to rotating files under the app cache's qaplogs folder, doing all file writes
 * on one background HandlerThread. The public level methods post a task to that thread, where
 * logImpl formats the line and appends it through a shared buffered writer, opening a new file
 * after MAX_LINE_COUNT lines. The constructor must run first: it opens the first file, starts the
 * thread, schedules a flush every 5 seconds, and schedules one folder cleanup that waits until IWB
 * has been initialized. Because the writer state is static, every instance writes through the same
 * FileItem.
 */
package com.alibaba.icbu.iwb.extension.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.alibaba.icbu.iwb.extension.IWB;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LogToFile {
    private static final String S_TAG = "LogToFile";

    /**
     * Lines per file before rollover; when the count reaches it, logImpl bumps the file index and
     * opens a new file, so a long session yields files ending _1, _2 and so on.
     */
    private static final long MAX_LINE_COUNT = 50000;
    private Handler mHandler;
    private Runnable mDoFlush;

    // 当前日志文件的写入器、已写行数和文件序号
    private static FileItem sFileItem = new FileItem();

    /**
     * Static and not thread-safe, so initBufferedWriter formats under a lock on it; that method
     * runs both on the constructor's thread and on the handler thread.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    /**
     * Reused for every timestamp without locking, because only logImpl touches it and logImpl runs
     * only inside tasks posted to the handler thread.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * mLineCount is reset to 0 on each reopen, while mFileIndex only grows and becomes the last
     * part of the file name.
     */
    private static class FileItem {
        private FileWriter fw = null;
        private BufferedWriter bw = null;
        private long mLineCount = 0;
        private int mFileIndex = 1;
    }

    public LogToFile(){
        initBufferedWriter();
        HandlerThread thread = new HandlerThread("QAPLogToFile");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        // Re-posts itself every 30 seconds until IWB reports it is initialized, then runs one
        // cleanup: if the folder exceeds 10 * 1024 KB it deletes files older than 24 hours,
        // otherwise files older than 48 hours. It does not reschedule after that cleanup.
        Runnable cleanDirRunnable = new Runnable() {
            @Override
            public void run() {
                if (!IWB.hasBeenInitialized()) {
                    // 30秒之后检查
                    mHandler.postDelayed(this, 30000);
                } else {
                    File logDir = getLogPath();
                    long sizeK = getFolderSize(logDir);
                    Log.d(S_TAG, "Log dir size(k):" + sizeK);
                    if (sizeK > 10 * 1024) {
                        cleanDir(logDir, 24);
                    } else {
                        cleanDir(logDir, 48);
                    }
                }
            }
        };
        mHandler.postDelayed(cleanDirRunnable, 30000);

        // Flushes the shared writer and re-posts itself every 5 seconds, so buffered lines reach
        // disk even when no rollover happens; a flush error is logged and the loop keeps running.
        mDoFlush = new Runnable() {
            @Override
            public void run() {
                try {
                    if (sFileItem != null) {
                        BufferedWriter bw = sFileItem.bw;
                        if (bw != null) {
                            bw.flush();
                        }
                    }
                } catch (Throwable e) {
                    Log.e(S_TAG, "flush error.", e);
                }
                mHandler.postDelayed(mDoFlush, 5000);
            }
        };
        mHandler.post(mDoFlush);
    }

    /**
     * Flushes and closes the current writers before opening the new file, so lines buffered for
     * the old file are written out first. The name joins the minute-level time, the process id and
     * mFileIndex, with spaces and colons turned into underscores, giving
     * qaplogs/MM-dd_HH_mm_<pid>_<index>. On any failure it returns null and sFileItem.bw keeps its
     * previous value.
     */
    private  FileItem initBufferedWriter() {
        try {
            final String currTime;
            synchronized (simpleDateFormat) {
                currTime = simpleDateFormat.format(new Date(System.currentTimeMillis())).replaceAll(" ", "_");
            }
            String fileName = (getLogPath().getAbsolutePath() + "/" + currTime + "_" + android.os.Process.myPid() + "_" + sFileItem.mFileIndex).replaceAll
                (":", "_");

            File file = new File(fileName);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            try {
                if (sFileItem.bw != null) {
                    sFileItem.bw.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(sFileItem.bw);
                IOUtils.closeQuietly(sFileItem.fw);
            }
            sFileItem.fw = new FileWriter(file);
            sFileItem.bw = new BufferedWriter(sFileItem.fw, 4 * 1024);
            sFileItem.mLineCount = 0;
            return sFileItem;
        } catch (FileNotFoundException e) {
            Log.v(S_TAG, "open log file error. file not found");
            return null;
        } catch (Throwable e) {
            Log.e(S_TAG, "open log file error.", e);
            return null;
        }
    }

    /**
     * flush
     */
    public void forceFlush() {
        try {
            if (sFileItem != null) {
                BufferedWriter bw = sFileItem.bw;
                if (bw != null) {
                    bw.flush();
                }
            }
        } catch (Throwable e) {
            Log.e(S_TAG, "flush error.", e);
        }
    }

    /**
     * Recursively deletes regular files whose last-modified time is more than hour hours ago;
     * directories themselves are kept. For hour = 24 the cutoff is 24 * 60 * 60 * 1000 =
     * 86,400,000 ms.
     */
    private void cleanDir(File file, int hour) {
        if (file.exists()) {
            if (!file.isDirectory()) {
                if ((System.currentTimeMillis() - file.lastModified()) > (hour * 60 * 60 * 1000L)) {
                    file.delete();
                }
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File subFile : files) {
                        cleanDir(subFile, hour);
                    }
                }
            }
        }
    }

    public void i(String name, String tag, String msg) {
        log(name, Log.INFO, tag, msg);
    }

    public void d(String name, String tag, String msg) {
        log(name, Log.DEBUG, tag, msg);
    }

    public void w(String name, String tag, String msg) {
        log(name, Log.WARN, tag, msg);
    }

    public void e(String name, String tag, String msg) {
        log(name, Log.ERROR, tag, msg);
    }

    /**
     * Only queues the line; the file work happens later on the handler thread, so lines keep the
     * order they were posted in and callers never wait on disk I/O.
     */
    public void log(final String name , final int type, final String tag, final String msg) {
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                logImpl(name , type, tag, msg);
            }
        });
    }

    /**
     * Builds month-day hour:minute:second.millis, a level letter, the thread id, name and msg;
     * numbers are not zero-padded, so 9:05 prints as 9:5.
     */
    private void logImpl(String name, int type, String tag, String msg) {
        Calendar c = calendar;
        c.setTimeInMillis(System.currentTimeMillis());
        StringBuffer output = new StringBuffer();
        output.append((c.get(Calendar.MONTH) + 1)).append("-").append(c.get(Calendar.DATE)).append(" ").append(c.get(Calendar.HOUR_OF_DAY)).append(":")
              .append(c.get(Calendar.MINUTE)).append(":").append(c.get(Calendar.SECOND)).append(".").append(c.get(Calendar.MILLISECOND));
        output.append(" ");
        // Levels other than the four used by i, d, w and e are written as N.
        switch (type) {
            case Log.INFO:
                output.append(" I ");
                break;
            case Log.DEBUG:
                output.append(" D ");
                break;
            case Log.WARN:
                output.append(" W ");
                break;
            case Log.ERROR:
                output.append(" E ");
                break;
            default:
                output.append(" N ");
                break;
        }
        output.append(Thread.currentThread().getId() + " ");
        output.append(name).append(" ").append(msg);
        try {
            // Opens a writer when none exists yet, or retries the switch to a new file when an
            // earlier rollover left the count at the limit.
            if (sFileItem.bw == null || sFileItem.mLineCount >= MAX_LINE_COUNT) {
                initBufferedWriter();
            }
            sFileItem.bw.write(output.toString());
            sFileItem.bw.newLine();
            sFileItem.mLineCount++;
            // Rolls over right after the line that reaches the limit, incrementing the index first
            // so the new file gets a distinct name; any write error is swallowed, so logging never
            // throws on the handler thread.
            if (sFileItem.mLineCount >= MAX_LINE_COUNT) {
                sFileItem.mFileIndex = sFileItem.mFileIndex + 1;
                initBufferedWriter();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 递归计算目录大小，单位KB
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        File[] fileList = dir.listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        }
        // Sums file lengths recursively and integer-divides by 1024, so files totalling 1500 bytes
        // report 1 KB; a path that cannot be listed gives 0.
        return size / 1024;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Both the writer and the cleanup use this folder, so changing it moves where new logs go and
     * which files get deleted.
     */
    public static File getLogPath() {
        return new File(FileUtils.getAppCacheDir(),"qaplogs");
    }
}
