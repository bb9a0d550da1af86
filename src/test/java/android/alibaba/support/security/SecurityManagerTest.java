package android.alibaba.support.security;

import android.alibaba.support.SupportTestSupport;
import android.content.ContentValues;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SecurityManagerTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private SecurityManager mSecurity;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot(), "_74147=personal-db-password");
        SupportTestSupport.startAsTheApp();
        mSecurity = SecurityManager.getInstance();
    }

    @Test
    public void theSecurityKitSignsEncryptsAndKeeps() {
        String signature = mSecurity.createApiSignatureTool().secureSignature(
                String.valueOf(SupportTestSupport.OCEAN_APP_KEY), "param2/1/ns/api/1a1");
        assertNotNull(signature);
        assertEquals(signature, mSecurity.createApiSignatureTool().secureSignature(
                String.valueOf(SupportTestSupport.OCEAN_APP_KEY), "param2/1/ns/api/1a1"));
        assertNotEquals(signature, mSecurity.createApiSignatureTool().secureSignature(
                String.valueOf(SupportTestSupport.OCEAN_APP_KEY), "param2/1/ns/api/1a2"));

        String stored = mSecurity.encryptString("13800138000");
        assertNotEquals("13800138000", stored);
        assertEquals("13800138000", mSecurity.decryptString(stored));

        IEncypt dynamic = mSecurity.createDynamicEncyptTool();
        String sealed = dynamic.encypt("token-1");
        assertNotEquals("token-1", sealed);
        assertEquals("token-1", dynamic.decypt(sealed));

        IPersist persist = mSecurity.createSecurityPersistTool();
        persist.putString("account", "wang");
        persist.putLong("expires", 1700000000000L);
        persist.putBoolean("remember", true);
        assertEquals("wang", mSecurity.createSecurityPersistTool().getString("account", null));
        assertEquals(1700000000000L, persist.getLong("expires", 0L));
        assertEquals(true, persist.getBoolean("remember", false));

        assertEquals("personal-db-password", mSecurity.createSecurityStorageTool().getData("_74147"));
    }

    public static class Account {
        public static String sTag = "static";
        public String loginId;
        public String email;
        public String empty = "";
        public String missing;
        public int age;
    }

    @Test
    public void contentValuesAreEncryptedFieldByFieldAndModelsDecryptedBack() {
        ContentValues values = new ContentValues();
        values.put("loginId", "wang01");
        values.put("email", "wang@example.com");
        values.put("empty", "");
        values.put("age", 30);

        mSecurity.encryptContentValues(values);

        assertNotEquals("wang01", values.getAsString("loginId"));
        assertEquals("", values.getAsString("empty"));
        assertEquals(Integer.valueOf(30), values.getAsInteger("age"));

        Account account = new Account();
        account.loginId = values.getAsString("loginId");
        account.email = values.getAsString("email");
        account.age = 30;
        Account.sTag = mSecurity.encryptString("static");
        String sealedTag = Account.sTag;

        mSecurity.decryptModel(account);

        assertEquals("wang01", account.loginId);
        assertEquals("wang@example.com", account.email);
        assertEquals("", account.empty);
        assertNull(account.missing);
        assertEquals(sealedTag, Account.sTag);
        assertEquals("", mSecurity.decryptString(""));
        assertEquals("", mSecurity.decryptString(null));
    }

    @Test
    public void keptValuesAreReadBackByTheirTypeOrTheDefault() {
        IPersist persist = mSecurity.createSecurityPersistTool();
        assertEquals(7, persist.getInteger("count", 7));
        persist.putString("count", "");
        assertEquals(7, persist.getInteger("count", 7));
        assertEquals("", persist.getString("count", "default"));
        persist.putString("count", "many");
        assertFalse(persist.getBoolean("count", true));
        try {
            persist.getInteger("count", 7);
            fail("text read as a number");
        } catch (NumberFormatException expected) {
        }
        persist.putFloat("count", 1.5f);
        assertEquals(1.5f, persist.getFloat("count", 0f), 0f);
        persist.remove("count");
        assertEquals("default", persist.getString("count", "default"));
    }
}
