package com.alibaba.motu.crashreportadapter;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdapterConfigTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void ratesAreReadPerBusinessType() {
        Map<String, Integer> expected = new HashMap<>();
        expected.put("b0", 10);
        expected.put("b1", 1000);
        assertEquals(expected, new AdapterConfigBuilder().builder("b0^10&b1^1000&b0^10"));
        assertNull(new AdapterConfigBuilder().builder("b0^10&b1"));
        assertNull(new AdapterConfigBuilder().builder("b0^ten"));
    }

    @Test
    public void zeroRateNeverSendsAndIsKeptForWhenTheControllerHasNone() {
        final String[] served = {"weex^0&b1^10000"};
        AdapterConfig config = new AdapterConfig();
        config.setConfigListener(new AdapterController() {
            @Override
            public String controllerConfig() {
                return served[0];
            }
        });
        for (int i = 0; i < 50; i++) {
            assertFalse(config.canSendData(mApp, "weex"));
        }

        // the controller has nothing now: the rates saved on the device still hold
        served[0] = null;
        for (int i = 0; i < 50; i++) {
            assertFalse(config.canSendData(mApp, "weex"));
        }
    }

    @Test
    public void fullRateAlwaysSends() {
        AdapterConfig config = new AdapterConfig();
        config.setConfigListener(new AdapterController() {
            @Override
            public String controllerConfig() {
                return "weex^10000";
            }
        });
        // each draw is one of 10000 values, and a rate of 10000 passes every one
        for (int i = 0; i < 30000; i++) {
            assertTrue(config.canSendData(mApp, "weex"));
        }
    }

    @Test
    public void unknownTypeOrNoConfigUsesTheDefaultRate() {
        AdapterConfig config = new AdapterConfig();
        int sent = 0;
        for (int i = 0; i < 2000; i++) {
            if (config.canSendData(mApp, "weex")) {
                sent++;
            }
        }
        // about one in ten
        assertTrue(String.valueOf(sent), sent > 100 && sent < 320);
    }
}
