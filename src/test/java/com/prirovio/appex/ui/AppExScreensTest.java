package com.prirovio.appex.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.prirovio.appex.AppEx;
import com.prirovio.appex.AppExTestSupport;
import com.prirovio.appex.DevtoolsClient;
import com.prirovio.appex.R;
import com.prirovio.appex.common.SocketServerManager;
import com.prirovio.appex.log.InnerLogcatWorker;
import com.prirovio.appex.log.LogAdapter;
import com.prirovio.appex.settings.SimpleStorage;
import com.prirovio.appex.socketserver.RawSocketServer;
import com.prirovio.appex.ui.util.FieldTransferStation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppExScreensTest {
    private Application mApp;
    private ReplacementServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        AppExTestSupport.debuggableBuild(mApp, true);
        mServer = ReplacementServer.start(0, null);
        AppEx.setAppexServerHost("127.0.0.1:" + mServer.getPort());
    }

    @After
    public void tearDown() {
        AppExTestSupport.stopServers();
        mServer.stop();
    }

    @Test
    public void settingsAreKeptAndSwitchTheServer() throws Exception {
        AppExTestSupport.start(mApp, false);
        SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch rawServer = page.findViewById(R.id.raw_server);
        TextView verifyCode = page.findViewById(R.id.verify_code);
        assertFalse(rawServer.isChecked());
        assertEquals(View.INVISIBLE, verifyCode.getVisibility());

        rawServer.performClick();
        assertTrue(SimpleStorage.getBoolean("raw_socket", false));
        assertEquals(SocketServerManager.Type.REMOTE, SocketServerManager.getCurrentServerType());
        assertTrue(verifyCode.getText().toString().matches("校验码: \\d{4}"));
        assertEquals("已连接至AppEx服务端", ShadowToast.getTextOfLatestToast());
        try (DevtoolsClient client = AppExTestSupport.connect()) {
            assertEquals("shortcut status: showing", client.evaluate("shortcut status").getJSONObject("result").getString("value"));
        }

        rawServer.performClick();
        assertEquals(SocketServerManager.Type.LOCAL, SocketServerManager.getCurrentServerType());
        assertEquals("已连接至本地Chrome浏览器", ShadowToast.getTextOfLatestToast());

        ((Switch) page.findViewById(R.id.remote_exec)).performClick();
        assertTrue(SimpleStorage.getBoolean("allow_exec"));
        EditText queueSize = page.findViewById(R.id.queue_size);
        assertEquals("1000", queueSize.getText().toString());
        queueSize.setText("200");
        page.findViewById(R.id.set_queue).performClick();
        assertEquals(200, SimpleStorage.getInt("queue_size"));
        queueSize.setText("many");
        page.findViewById(R.id.set_queue).performClick();
        assertEquals(200, SimpleStorage.getInt("queue_size"));

        page.findViewById(R.id.btn_log).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.settings).getVisibility());
    }

    @Test
    public void aLogcatLineChangesTheLogListOnTheMainThread() throws Exception {
        AppExTestSupport.start(mApp, false);
        SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        page.findViewById(R.id.btn_log).performClick();
        page.findViewById(R.id.clear_log).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.log_list);
        assertEquals(0, list.getAdapter().getItemCount());

        final InnerLogcatWorker.LogItem line = new InnerLogcatWorker.LogItem();
        line.level = Log.ERROR;
        line.message = "E/Test( 42): seen";
        Thread logcat = new Thread(new Runnable() {
            @Override
            public void run() {
                LogAdapter.put(line);
            }
        });
        logcat.start();
        logcat.join();
        // the list view lays out from the list until it is told of a change, so the list is unchanged till then
        assertEquals(0, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("E/Test( 42): seen", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void releaseBuildRefusesTheSettings() throws Exception {
        AppExTestSupport.debuggableBuild(mApp, false);
        try {
            Robolectric.buildActivity(SettingsActivity.class).setup();
            fail("settings need a debuggable build");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("debug mode"));
        }
    }

    @Test
    public void aPlainObjectDumpsNoFields() {
        Intent intent = new Intent(mApp, FieldDumpActivity.class).putExtra("key", FieldTransferStation.storage(new Object()));
        RecyclerView list = Robolectric.buildActivity(FieldDumpActivity.class, intent).setup().get().findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void laboratoryRegistersTheDeviceInTcpModeOnly() throws Exception {
        AppExTestSupport.start(mApp, false);
        LaboratoryActivity lab = Robolectric.buildActivity(LaboratoryActivity.class).setup().get();
        lab.findViewById(R.id.connect_server).performClick();
        assertEquals("AppEx当前未运行在服务端连接模式", ShadowToast.getTextOfLatestToast());

        SocketServerManager.startServer(SocketServerManager.Type.REMOTE);
        AppExTestSupport.connect().close();
        lab.findViewById(R.id.release_server).performClick();
        lab.findViewById(R.id.connect_server).performClick();
        int port = RawSocketServer.getPort();
        String register = "/android/ip/127.0.0.1/port/" + port;
        String unregister = "/android/unregister/ip/127.0.0.1:" + port;
        long end = System.currentTimeMillis() + 10000;
        List<String> paths = new ArrayList<>();
        // the button's registration and the one the server makes 1.5 s after it starts
        while (!(Collections.frequency(paths, register) >= 2 && paths.contains(unregister))) {
            if (System.currentTimeMillis() > end) {
                fail(paths.toString());
            }
            Thread.sleep(50);
            paths.clear();
            for (ReplacementServer.Request request : mServer.getStore().received()) {
                paths.add(request.path);
            }
        }
    }

    @Test
    public void viewTreeListsTheScreensOnceAClientConnected() throws Exception {
        AppExTestSupport.start(mApp, true);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        try (DevtoolsClient client = AppExTestSupport.connect()) {
            client.call("DOM.enable", null);
            JSONObject root = client.call("DOM.getDocument", null).getJSONObject("result").getJSONObject("root");
            assertEquals(mApp.getClass().getName(), root.getString("nodeName"));
            JSONArray screens = root.getJSONArray("children");
            assertEquals(Activity.class.getName(), screens.getJSONObject(screens.length() - 1).getString("nodeName"));

            ViewTreeActivity tree = Robolectric.buildActivity(ViewTreeActivity.class).setup().get();
            RecyclerView list = tree.findViewById(R.id.list);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            assertEquals(1, list.getAdapter().getItemCount());
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertTrue(list.getAdapter().getItemCount() >= 2);
        }
        page.finish();
    }
}
