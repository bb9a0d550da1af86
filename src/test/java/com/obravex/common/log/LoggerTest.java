package com.obravex.common.log;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void formatsTheMessageFromItsArguments() {
        List<String> printed = new ArrayList<>();
        Logger.init(new Recorder(printed));

        Logger.w("feedback", "Main", "%d of %s", 3, "five");
        Logger.e("feedback", "Main", null, 1, "x");
        Logger.d("feedback", "Main", 5, 6);
        LiteLogger.e("Main", "broken", new IllegalStateException("boom"));

        assertEquals(Log.WARN + "|feedback|Main|3 of five", printed.get(0));
        assertEquals(Log.ERROR + "|feedback|Main|1, x", printed.get(1));
        assertEquals(Log.DEBUG + "|feedback|Main|[5, 6]", printed.get(2));
        assertTrue(printed.get(3), printed.get(3).startsWith(Log.ERROR + "|null|Main|broken\njava.lang.IllegalStateException: boom"));
    }

    @Test
    public void androidPrinterTagsWithTheModule() {
        ShadowLog.clear();
        Logger.init(new AndroidPrinter());

        Logger.d("feedback", "Main", "with module");
        LiteLogger.i("Main", "without module");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertEquals("feedback.Main", logs.get(0).tag);
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("Main", logs.get(1).tag);
        assertEquals(Log.INFO, logs.get(1).type);
    }

    private static class Recorder implements Printer {
        private final List<String> mPrinted;

        Recorder(List<String> printed) {
            mPrinted = printed;
        }

        @Override
        public void println(int type, String module, String TAG, String msg) {
            mPrinted.add(type + "|" + module + "|" + TAG + "|" + msg);
        }
    }
}
