package com.obravex.alilang.login.session.db;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.obravex.alilang.login.AuthTestEnv;
import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.session.CertInfo;
import com.obravex.alilang.login.session.Session;
import com.obravex.alilang.login.utils.EncryptUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionStorageHelperTest {
    private AuthTestEnv mEnv;
    private IDynamicDataStoreComponent mStore;
    private IDynamicDataEncryptComponent mCipher;

    @Before
    public void setUp() throws Exception {
        mEnv = new AuthTestEnv();
        mEnv.init();
        mStore = SecurityGuardManager.getInstance(mEnv.app).getDynamicDataStoreComp();
        mCipher = SecurityGuardManager.getInstance(mEnv.app).getDynamicDataEncryptComp();
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    @Test
    public void olderVersionsSessionIsTakenOver() throws Exception {
        CertInfo cert = oldSessionFromALogin();
        mStore.putString("SDK_NICK_NAME", "三");
        mStore.putString("SDK_LAST_NAME", "张");
        mStore.putString("SDK_IS_OVERSEAS", "false");
        mStore.putString("SDK_SERVER_DIFF_TIME", "1500");
        // a value that only the older version's backup preferences still hold
        mEnv.app.getSharedPreferences("TMP_SP_NAME", Context.MODE_PRIVATE).edit()
                .putString("SDK_REFRESH_TOKEN", mCipher.dynamicEncrypt("old-refresh")).commit();

        Session session = new Session(mEnv.app);
        session.init();
        assertTrue(session.isValid());
        assertEquals("old-access", session.getAccessToken());
        assertEquals("old-refresh", session.getRefreshToken());
        assertEquals(AuthTestEnv.USER, session.getUserId());
        assertEquals(AuthTestEnv.EMP_ID, session.getEmpId());
        assertEquals("三", session.getNickName());
        assertTrue(session.isMainland());
        assertEquals(cert.content, session.getCertInfo().content);
        assertEquals(cert.password, session.getCertInfo().password);
        // no umid elsewhere on the device: it is read from the certificate's subject
        assertEquals(mEnv.auth().getJSONObject("umids").getString(mEnv.deviceId()), session.getUmid());
        assertEquals(1500, session.getServerTimeOffset());
        assertNull(mStore.getString("SDK_ACCESS_TOKEN"));
        assertNull(mStore.getString("SDK_P12_PASSWORD"));
        assertFalse(mEnv.app.getSharedPreferences("TMP_SP_NAME", Context.MODE_PRIVATE).contains("SDK_REFRESH_TOKEN"));
    }

    @Test
    public void umidOfTheDeviceSettingsWinsAndTheTakeOverRunsOnce() throws Exception {
        oldSessionFromALogin();
        byte[] key = "0123456789abcdef".getBytes("UTF-8");
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        shadowOf(mEnv.app).grantPermissions("android.permission.WRITE_SETTINGS");
        Settings.System.putString(mEnv.app.getContentResolver(), "deaxbdfx", EncryptUtils.bytesToHex(key));
        Settings.System.putString(mEnv.app.getContentResolver(), "daxbeffGk",
                EncryptUtils.bytesToHex(aes.doFinal("umid-from-settings".getBytes("UTF-8"))));

        Session session = new Session(mEnv.app);
        session.init();
        assertEquals("umid-from-settings", session.getUmid());

        mStore.putString("SDK_ACCESS_TOKEN", "later");
        Session again = new Session(mEnv.app);
        again.init();
        assertEquals("old-access", again.getAccessToken());
        assertEquals("later", mStore.getString("SDK_ACCESS_TOKEN"));
    }

    /**
     * Leaves what an older version kept for the user logged in here (with the certificate that the
     * server issued): tokens, ids and the certificate's password in the data store, the certificate
     * itself encrypted in a file; the current storage is emptied.
     */
    private CertInfo oldSessionFromALogin() throws Exception {
        mEnv.loginAsOwner();
        CertInfo cert = LoginContext.getInstance().getSession().getCertInfo();
        for (String key : new String[]{"storage_key_cert_info", "storage_key_umid", "storage_key_user_info",
                "storage_key_token_info", "storage_server_time_offset",
                "storage_helper_key_value_for_version_of_module_login"}) {
            mStore.removeStringDDpEx("login_" + key, 0);
        }
        mStore.putString("SDK_ACCESS_TOKEN", "old-access");
        mStore.putString("SDK_REFRESH_TOKEN", "");
        mStore.putString("SDK_USER_ID", AuthTestEnv.USER);
        mStore.putString("SDK_EMPLOYEEID", AuthTestEnv.EMP_ID);
        mStore.putString("SDK_P12_PASSWORD", cert.password);
        FileOutputStream out = new FileOutputStream(new File(mEnv.app.getFilesDir(), AuthTestEnv.USER + ".p12"));
        out.write(Base64.decode(mCipher.dynamicEncrypt(cert.content), Base64.DEFAULT));
        out.close();
        return cert;
    }
}
