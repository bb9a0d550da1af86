package com.ali.crm.common.platform.oauth;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ali.crm.common.platform.CrmTestEnv;
import com.ali.crm.common.platform.PlatformConfiguration;
import com.ali.crm.common.platform.contentProvider.AppSettingContract;
import com.ali.crm.common.platform.contentProvider.datamanager.AppSettingDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PlatformConfiguration.init(app);
        PlatformGlobal.clear();
    }

    private static void awaitStored(final String key, final String value) throws Exception {
        CrmTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(AppSettingDataManager.getValueByKey(key));
            }
        });
    }

    @Test
    public void settingsAreKeptAcrossRestarts() throws Exception {
        SettingManager settings = PlatformGlobal.getSettingMgr();
        assertTrue(settings.getSettingBoolean(SettingManager.OPEN_SOUND));
        assertTrue(settings.getSettingBoolean(SettingManager.OPEN_DND));
        assertEquals("23:00", settings.getSettingString(SettingManager.DND_START_TIME));

        settings.saveSettingBoolean(SettingManager.OPEN_SOUND, false);
        settings.saveSettingBoolean(SettingManager.OPEN_DND, false);
        settings.saveSettingString(SettingManager.DND_START_TIME, "22:30");
        assertFalse(settings.getSettingBoolean(SettingManager.OPEN_SOUND));
        awaitStored(SettingManager.OPEN_SOUND, "false");
        awaitStored(SettingManager.OPEN_DND, "false");
        awaitStored(SettingManager.DND_START_TIME, "22:30");
        settings.saveSettingString(SettingManager.DND_START_TIME, "21:00");
        awaitStored(SettingManager.DND_START_TIME, "21:00");

        PlatformGlobal.clear();
        SettingManager restarted = PlatformGlobal.getSettingMgr();

        assertFalse(restarted.getSettingBoolean(SettingManager.OPEN_SOUND));
        assertFalse(restarted.getSettingBoolean(SettingManager.OPEN_DND));
        assertTrue(restarted.getSettingBoolean(SettingManager.OPEN_VIBRATE));
        assertEquals("21:00", restarted.getSettingString(SettingManager.DND_START_TIME));
        Cursor rows = app.getContentResolver().query(AppSettingContract.Settings.CONTENT_URI, null, "key=?",
                new String[] {SettingManager.DND_START_TIME}, null);
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void blankValuesAreNotStoredAndOnlyTrueReadsTrue() {
        AppSettingDataManager.insertOrUpdateSetting("signature", "  ");
        AppSettingDataManager.insertOrUpdateSetting(SettingManager.OPEN_VIBRATE, "TRUE");

        assertNull(AppSettingDataManager.getValueByKey("signature"));
        assertFalse(PlatformGlobal.getSettingMgr().getSettingBoolean(SettingManager.OPEN_VIBRATE));
    }

    @Test
    public void theSettingsTableAnswersOneRowByItsUri() {
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("key", "lang");
        values.put("value", "en");
        Uri row = resolver.insert(AppSettingContract.Settings.CONTENT_URI, values);
        assertEquals("vnd.android.cursor.item/setting", resolver.getType(row));
        assertEquals("vnd.android.cursor.dir/setting", resolver.getType(AppSettingContract.Settings.CONTENT_URI));

        values.put("value", "zh");
        assertEquals(1, resolver.update(row, values, null, null));
        assertEquals("zh", AppSettingDataManager.getValueByKey("lang"));
        // a row id and a selection together: the row must match both
        assertEquals(0, resolver.delete(row, "value=?", new String[] {"en"}));
        assertEquals(1, resolver.delete(row, "value=?", new String[] {"zh"}));
        assertNull(AppSettingDataManager.getValueByKey("lang"));
        try {
            resolver.query(Uri.parse("content://com.ali.crm.base.provider/unknown"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
            // no such table
        }
    }
}
