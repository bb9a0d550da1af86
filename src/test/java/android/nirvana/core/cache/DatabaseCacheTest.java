package android.nirvana.core.cache;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.nirvana.core.cache.annotation._DB_TABLE;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.nirvana.core.cache.core.db.database.AndroidSQLiteOpenHelper;
import android.nirvana.ext.cache.database.LaiwangSQLiteOpenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DatabaseCacheTest {

    @_DB_TABLE(name = "_test_contact", version = 1)
    interface ContactColumns {
        String _LOGIN_ID = "_login_id";
        String _NAME = "_name";
    }

    @_DB_TABLE(name = "_test_task", version = 1)
    interface TaskColumnsV1 {
        String _TASK_ID = "_task_id";
    }

    @_DB_TABLE(name = "_test_task", version = 2)
    interface TaskColumnsV2 {
        String _TASK_ID = "_task_id";
        String _FILE_TOTAL_COUNT = "_file_total_count";
    }

    private static ApiTableClazzDeclare declare(final Class<?> tableClass) {
        return new ApiTableClazzDeclare() {
            @Override
            public ArrayList<Class<?>> getTableClazzDeclare() {
                ArrayList<Class<?>> list = new ArrayList<Class<?>>();
                list.add(tableClass);
                return list;
            }
        };
    }

    private static String readName(SQLiteOpenManager manager, String loginId) {
        Cursor cursor = manager.doQueryDataAction("SELECT * FROM _test_contact WHERE _login_id=?", new String[]{loginId});
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("_name"));
        } finally {
            cursor.close();
        }
    }

    @After
    public void tearDown() {
        SQLiteOpenManagerPersonal.logout();
    }

    @Test
    public void declaredTablesAreCreatedAndSavedRowsAreInsertedThenUpdated() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseCache.getInstance().initContext(app, "crm_contacts.db", 1, new AndroidSQLiteOpenHelper.AndroidBuilder());
        DatabaseCache.getInstance().declareColumnsClass(declare(ContactColumns.class));
        SQLiteOpenManager manager = SQLiteOpenManager.getInstance();

        ContentValues values = new ContentValues();
        values.put("_login_id", "li");
        values.put("_name", "Li Lei");
        manager.doSaveDataAction("_test_contact", values, "_login_id=?", new String[]{"li"});
        values.put("_name", "Li Lei (sales)");
        manager.doSaveDataAction("_test_contact", values, "_login_id=?", new String[]{"li"});

        assertEquals("Li Lei (sales)", readName(manager, "li"));
        assertTrue(app.getDatabasePath("crm_contacts.db").exists());

        manager.doDeleteDataAction("_test_contact", "_login_id=?", new String[]{"li"});
        Cursor cursor = manager.doQueryDataAction("SELECT * FROM _test_contact");
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void aNewTableVersionAddsItsColumnsAndKeepsTheRows() {
        DatabaseCache.getInstance().initContext(RuntimeEnvironment.getApplication(), "crm_tasks.db", 1,
                new AndroidSQLiteOpenHelper.AndroidBuilder());
        DatabaseCache.getInstance().declareColumnsClass(declare(TaskColumnsV1.class));
        SQLiteOpenManager manager = SQLiteOpenManager.getInstance();
        ContentValues values = new ContentValues();
        values.put("_task_id", "T-1");
        long id = manager.doInsertDataAction("_test_task", values);
        assertTrue(id > 0);

        DatabaseCache.getInstance().declareColumnsClass(declare(TaskColumnsV2.class));
        ContentValues count = new ContentValues();
        count.put("_file_total_count", 3);
        manager.doSaveDataAction("_test_task", count, "_task_id=?", new String[]{"T-1"});

        Cursor cursor = manager.doQueryDataAction("SELECT * FROM _test_task WHERE _id=?", new String[]{String.valueOf(id)});
        assertTrue(cursor.moveToFirst());
        assertEquals("T-1", cursor.getString(cursor.getColumnIndex("_task_id")));
        assertEquals(3, cursor.getInt(cursor.getColumnIndex("_file_total_count")));
        cursor.close();
    }

    @Test
    public void thePersonalDatabaseGetsTheTablesDeclaredBeforeItWasSetUpAndKeepsItsOwnRows() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseCache.getInstance().initContext(app, "crm_shared.db", 1, new AndroidSQLiteOpenHelper.AndroidBuilder());
        DatabaseCache.getInstance().declareColumnsClass(declare(ContactColumns.class));

        DatabaseCache.getInstance().initPersonalContext(app, "crm_personal.db", 1,
                new LaiwangSQLiteOpenHelper.EncryptBuilder().setPassword("secret"));
        SQLiteOpenManager personal = SQLiteOpenManagerPersonal.getInstance();
        ContentValues values = new ContentValues();
        values.put("_login_id", "han");
        values.put("_name", "Han Meimei");
        personal.doSaveDataAction("_test_contact", values, "_login_id=?", new String[]{"han"});

        assertEquals("Han Meimei", readName(personal, "han"));
        Cursor shared = SQLiteOpenManager.getInstance().doQueryDataAction(
                "SELECT * FROM _test_contact WHERE _login_id=?", new String[]{"han"});
        assertEquals(0, shared.getCount());
        shared.close();

        SQLiteOpenManagerPersonal.logout();
        assertNull(SQLiteOpenManagerPersonal.getInstance());
    }

    @Test
    public void aFailingQueryGivesNoCursorWhileDeletingFromAnUnknownTableThrows() {
        DatabaseCache.getInstance().initContext(RuntimeEnvironment.getApplication(), "crm_errors.db", 1,
                new AndroidSQLiteOpenHelper.AndroidBuilder());
        SQLiteOpenManager manager = SQLiteOpenManager.getInstance();

        assertNull(manager.doQueryDataAction("SELECT * FROM _no_such_table"));
        try {
            manager.doDeleteDataAction("_category_alls", null, null);
            fail();
        } catch (SQLiteException expected) {
        }
    }
}
