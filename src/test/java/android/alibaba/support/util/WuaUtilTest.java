package android.alibaba.support.util;

import android.alibaba.support.SupportTestSupport;
import android.app.Application;
import android.text.TextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The device's ids: the device id, the umid per app key and the request's ua token made with them. */
@RunWith(RobolectricTestRunner.class)
public class WuaUtilTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        mApp = SupportTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        System.clearProperty("securityguard.settings");
    }

    @Test
    public void theDeviceIdsAreStableAndTheUaTokenCarriesTheUmid() {
        String deviceId = ApplicationUtil.getDeviceId(mApp);
        assertFalse(TextUtils.isEmpty(deviceId));
        assertEquals(deviceId, DeviceUtil.getDeviceId(mApp));
        assertEquals(deviceId, ApplicationUtil.getDeviceId(mApp));
        assertNull(DeviceUtil.getDeviceId(null));

        // no umid yet for this key: one is made at once and kept
        assertTrue(TextUtils.isEmpty(UmidUtil.getUmid(mApp, "31000001")));
        WuaUtil.Wua wua = WuaUtil.getWua(mApp, "31000001");
        assertFalse(TextUtils.isEmpty(wua.getUmidToken()));
        assertEquals(wua.getUmidToken(), UmidUtil.getUmid(mApp, "31000001"));
        assertFalse(TextUtils.isEmpty(wua.getUaToken()));
        WuaUtil.Wua again = WuaUtil.getWua(mApp, "31000001");
        assertEquals(wua.getUmidToken(), again.getUmidToken());
    }
}
