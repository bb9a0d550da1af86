package com.ali.crm.common.platform;

import android.app.Application;

import com.ali.crm.common.platform.api.DevUrlReplacer;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.config.AppConfigInterface;
import com.ali.crm.common.platform.constants.PlatformConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PlatformConfigurationTest {
    private final String devHost = DevUrlReplacer.DEV_CRM_WAP_IP;

    @After
    public void tearDown() {
        AppConfigFactory.registerAppConfig(null);
        DevUrlReplacer.DEV_CRM_WAP_IP = devHost;
    }

    @Test
    public void theAppsSetUpIsWhatThePlatformUses() {
        Application app = RuntimeEnvironment.getApplication();
        CrmTestEnv.TestConfig config = new CrmTestEnv.TestConfig();
        config.stage = PlatformConstants.Stage.DEVELOPMENT;

        PlatformConfiguration.init(app);
        PlatformConfiguration.initAppConfig(config);
        PlatformConfiguration.setSignatureKey("sign-key");
        // the debug board's setting: the dev pages come from this machine
        DevUrlReplacer.DEV_CRM_WAP_IP = "http://127.0.0.1:8556/";

        assertSame(app, PlatformConfiguration.getApplication());
        assertSame(config, AppConfigFactory.getAppConfig());
        assertEquals("sign-key", PlatformConfiguration.getSignatureKey());
        assertTrue(AppConfigFactory.getAppConfig().isDev());
        assertEquals(30000, AppConfigFactory.getAppConfig().getConnectionTimeoutDev());
        assertEquals("http://127.0.0.1:8556/visit/list.htm",
                DevUrlReplacer.replaceUrl(DevUrlReplacer.ONLINE_CRM_WAP_URL + "visit/list.htm"));
        assertEquals("http://127.0.0.1:8556/visit/list.htm", DevUrlReplacer.replaceUrl("http://crm-wap.test.example:8556/visit/list.htm"));
    }

    @Test
    public void theStageDecidesDevModeAndUrlRewriting() {
        AppConfigFactory.registerAppConfig(null);
        AppConfigInterface defaults = AppConfigFactory.getAppConfig();
        assertEquals(PlatformConstants.Stage.PRODUCTION, defaults.getStage());
        assertFalse(defaults.isDev());
        assertEquals(15000, defaults.getSocketTimeout());
        String online = DevUrlReplacer.ONLINE_CRM_WAP_URL + "visit/list.htm";
        assertEquals(online, DevUrlReplacer.replaceUrl(online));

        CrmTestEnv.TestConfig config = new CrmTestEnv.TestConfig();
        PlatformConfiguration.initAppConfig(config);
        config.stage = PlatformConstants.Stage.TESTING;
        assertTrue(config.isDev());
        assertEquals(DevUrlReplacer.DEV_CRM_WAP_IP + "visit/list.htm", DevUrlReplacer.replaceUrl(online));
        assertEquals("https://other.example/a", DevUrlReplacer.replaceUrl("https://other.example/a"));
        assertNull(DevUrlReplacer.replaceUrl(null));
        config.stage = PlatformConstants.Stage.PRERELEASE;
        assertFalse(config.isDev());
        assertEquals(online, DevUrlReplacer.replaceUrl(online));
    }

    @Test
    public void aKeyOrTokenSourceThatWasNotSetIsAnError() {
        PlatformConfiguration.setSignatureKey(null);
        PlatformConfiguration.setAccessTokenProductor(null);
        try {
            PlatformConfiguration.getSignatureKey();
            fail();
        } catch (RuntimeException expected) {
            assertEquals("signatureKey is null!", expected.getMessage());
        }
        try {
            PlatformConfiguration.getNewAccessToken();
            fail();
        } catch (RuntimeException expected) {
            assertEquals("accessTokenProductor is null!", expected.getMessage());
        }
    }
}
