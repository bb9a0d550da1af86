/*
 * Runs "logcat -v thread" on a background thread and reads its output line by line. The first
 * character of each line sets an android.util.Log level, and the line goes to LogAdapter.put as a
 * LogItem. The static isRunning flag (set by switcher, pause and goOn) decides whether lines are
 * forwarded. While it is false, the thread keeps reading and drops each line, so nothing is
 * buffered. start first clears the alive flag of any earlier worker, then launches a new one.
 */
package com.prirovio.appex.log;

import android.util.Log;

import com.prirovio.appex.console.CLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class InnerLogcatWorker {

    public static class LogItem {
        public int level;
        public String message;
    }

    private static boolean isRunning = true;

    private static Worker worker;

    public static void switcher(boolean running) {
        isRunning = running;
    }

    public static void start() {
        stop();
        worker = new Worker();
        worker.start();
    }

    /**
     * Only clears the flag; the worker sees it at its next loop check, which comes after its
     * current readLine returns.
     */
    public static void stop() {
        if (worker != null) {
            worker.alive = false;
        }
    }

    public static void pause() {
        isRunning = false;
    }

    public static void goOn() {
        isRunning = true;
    }

    private static void dumpLog(String rawLog) {
        // A line such as "E(...)" maps to ERROR; any other first character leaves the level at
        // VERBOSE.
        final char LEVEL = rawLog.charAt(0);
        int level = Log.VERBOSE;
        switch (LEVEL) {
            case 'V':
                level = Log.VERBOSE;
                break;
            case 'D':
                level = Log.DEBUG;
                break;
            case 'I':
                level = Log.INFO;
                break;
            case 'W':
                level = Log.WARN;
                break;
            case 'E':
                level = Log.ERROR;
                break;
        }


        LogItem logItem = new LogItem();
        logItem.level = level;
        logItem.message = rawLog;

        LogAdapter.put(logItem);
    }

    private static class Worker extends Thread {

        protected boolean alive = false;

        @Override
        public void run() {
            alive = true;
            String logLine;
            Process mLogcatProc = null;
            try {
                mLogcatProc = Runtime.getRuntime().exec("logcat -v thread"); //指定-v，-d或-s参数。也可选择一个或多个缓冲区，-b main,system,radio,events
                BufferedReader reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));

                // A null line means the stream ended; a false isRunning means the line is dropped.
                // Either way the thread sleeps 100 ms before checking alive again.
                while (this.alive) {
                    logLine = reader.readLine();
                    if (logLine != null && isRunning) {
                        dumpLog(logLine);
                    } else {
                        //Just let me sleep a while for freeing some CPU?
                        Thread.sleep(100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Destroying the process here stops logcat from running on after the loop ends or
                // throws.
                if (mLogcatProc != null) {
                    mLogcatProc.destroy();
                }
            }
            this.alive = false;
            CLog.log("STOP");
        }
    }
}
