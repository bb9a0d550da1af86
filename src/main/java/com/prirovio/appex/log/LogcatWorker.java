/*
 * Mirrors logcat output into the inspector console through CLog.writeToConsole. init registers a
 * LogcatObserver on GlobalSettings so that the "allow_remote_log" setting starts and stops
 * forwarding. restore starts forwarding at launch if the stored value is true. start runs a Worker
 * thread that reads "logcat -v thread" and picks a Console.MessageLevel from each line's first
 * character. While paused, lines are held, up to the newest 100, and are flushed before the next
 * line once forwarding resumes. Misused start, stop, pause and keepOn calls report through notice.
 */
package com.prirovio.appex.log;

import com.prirovio.appex.console.CLog;
import com.prirovio.appex.inspector.protocol.module.Console;
import com.prirovio.appex.settings.GlobalSettings;
import com.prirovio.appex.settings.SimpleStorage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogcatWorker {

    private static boolean isPause = false;
    private static boolean isRunning = false;
    private static final int MAX_HOLDER_LOGS = 100;
    private static List<String> logHolder;
    /**
     * Each start replaces this, so a worker left over from an earlier stop/start pair leaves its
     * loop once it is no longer current, instead of forwarding alongside the new one.
     */
    private static volatile Worker currentWorker;

    public static void init() {
        LogcatObserver logcatObserver = new LogcatObserver();

        GlobalSettings.geInstance().addObserver(logcatObserver);
    }

    public static void restore() {
        boolean open = SimpleStorage.getBoolean("allow_remote_log");
        if (open) {
            tryToStart();
        }
    }

    /**
     * Unlike start, it writes no notice when already running.
     */
    public static void tryToStart() {
        if (!isRunning) {
            start();
        }
    }

    public static void tryToStop() {
        if (isRunning) {
            stop();
        }
    }

    public static synchronized void start() {
        if (!isRunning) {
            Worker worker = new Worker();
            currentWorker = worker;
            new Thread(worker).start();

            isRunning = true;
        } else {
            notice("Logcat is already running, you can't start it again.");
        }
    }

    /**
     * Only clears the flag; the worker exits at its next loop check and destroys the logcat
     * process in its finally block.
     */
    public static synchronized void stop() {
        if (isRunning) {
            isRunning = false;
        } else {
            notice("Logcat is not running so you can't stop it.");
        }
    }

    public static synchronized void pause() {
        if (!isPause) {
            isPause = true;
        } else {
            notice("Logcat is pausing now.");
        }
    }

    public static synchronized void keepOn() {
        if (isPause) {
            isPause = false;
        } else {
            notice("Logcat is running now.");
        }
    }


    /**
     * Discards held lines that have not yet been shown.
     */
    public static synchronized void clear() {
        if (logHolder != null) {
            logHolder.clear();
        }
    }

    private static class Worker implements Runnable {

        @Override
        public void run() {
            CLog.writeToConsole(Console.MessageLevel.ERROR, Console.MessageSource.CONSOLE_API, "Start redirect logcat.");
            String logLine;
            Process mLogcatProc = null;
            BufferedReader reader = null;
            try {
                mLogcatProc = Runtime.getRuntime().exec("logcat -v thread"); //指定-v，-d或-s参数。也可选择一个或多个缓冲区，-b main,system,radio,events
                reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));

                // Both conditions are needed: isRunning covers stop, and the identity check
                // retires a worker that a newer start has replaced.
                while (isRunning && currentWorker == this) {
                    logLine = reader.readLine();
                    if (logLine != null) {
                        // Held lines are flushed before the new line so the console keeps logcat
                        // order.
                        if (isPause) {
                            holdLog(logLine);
                        } else {
                            if (logHolder != null && logHolder.size() > 0) {
                                dumpHoldLog();
                            }
                            dumpLog(logLine);
                        }
                    } else {
                        //Just let me sleep a while for freeing some CPU?
                        Thread.sleep(100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mLogcatProc != null) {
                    mLogcatProc.destroy();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            CLog.writeToConsole(Console.MessageLevel.ERROR, Console.MessageSource.CONSOLE_API, "Stop redirect logcat.");

        }
    }

    private static void dumpLog(String rawLog) {
        // A line starting "W(" becomes WARNING; unknown first characters keep the LOG default.
        final char LEVEL = rawLog.charAt(0);

        Console.MessageLevel level = Console.MessageLevel.LOG;
        switch (LEVEL) {
            case 'V':
                level = Console.MessageLevel.LOG;
                break;
            case 'D':
                level = Console.MessageLevel.DEBUG;
                break;
            case 'I':
                level = Console.MessageLevel.INFO;
                break;
            case 'W':
                level = Console.MessageLevel.WARNING;
                break;
            case 'E':
                level = Console.MessageLevel.ERROR;
                break;
        }

        CLog.writeToConsole(level, Console.MessageSource.CONSOLE_API, rawLog);
    }

    /**
     * With 101 held lines, index 0 is removed once, keeping the newest 100.
     */
    private static synchronized void holdLog(String log) {
        if (logHolder == null) {
            logHolder = new ArrayList<>();
        }
        logHolder.add(log);

        while (logHolder.size() > MAX_HOLDER_LOGS) {
            logHolder.remove(0);
        }
    }

    /**
     * Synchronized like holdLog and clear, so the list cannot change while it is being replayed;
     * it is emptied afterwards so no line is sent twice.
     */
    private static synchronized void dumpHoldLog() {
        if (logHolder != null) {
            for (String log : logHolder) {
                dumpLog(log);
            }

            logHolder.clear();
        }
    }

    public static void log(Console.MessageLevel level, String s) {
        CLog.writeToConsole(level, Console.MessageSource.CONSOLE_API, s);
    }

    /**
     * Notices go out at ERROR level.
     */
    private static synchronized void notice(String note) {
        CLog.writeToConsole(Console.MessageLevel.ERROR, Console.MessageSource.CONSOLE_API, note);
    }
}
