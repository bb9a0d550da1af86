package com.prirovio.appex;

import android.app.Activity;
import android.app.Application;

import com.prirovio.appex.common.SocketServerManager;
import com.prirovio.appex.settings.SimpleStorage;
import com.prirovio.appex.socketserver.RawSocketServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.net.Socket;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AppExTest {

    /** A page with a field to look at. */
    public static class NotesActivity extends Activity {
        String note = "first";
    }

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
    public void consoleCommandsAnswerThroughTheRuntime() throws Exception {
        AppExTestSupport.start(mApp, true);
        NotesActivity page = Robolectric.buildActivity(NotesActivity.class).setup().get();

        try (DevtoolsClient client = AppExTestSupport.connect()) {
            client.call("Console.enable", null);
            client.call("Runtime.enable", null);
            assertEquals(1, client.awaitNotification("Runtime.executionContextCreated").getJSONObject("context").getInt("id"));

            assertEquals("shortcut status: showing", client.evaluate("shortcut status").getJSONObject("result").getString("value"));
            client.evaluate("shortcut hide");
            assertEquals("shortcut status: hided", client.evaluate("shortcut status").getJSONObject("result").getString("value"));

            assertTrue(client.evaluate("logcat").getJSONObject("result").getString("value").startsWith("Usage:"));
            assertEquals("Invalid param [now]", client.evaluate("logcat now").getJSONObject("result").getString("value"));

            assertEquals("exec was disabled by user!", client.evaluate("exec echo hello").getJSONObject("result").getString("value"));
            SimpleStorage.putBoolean("allow_exec", true);
            assertTrue(client.evaluate("exec echo hello").getJSONObject("result").getString("value").contains("hello"));

            assertEquals("first", client.evaluate("dump note").getJSONObject("result").getString("value"));
            JSONObject fields = client.evaluate("dump").getJSONObject("result");
            assertEquals("array", fields.getString("subtype"));
            JSONArray properties = client.call("Runtime.getProperties",
                    new JSONObject().put("objectId", fields.getString("objectId"))).getJSONObject("result").getJSONArray("result");
            assertTrue(properties.length() > 0);

            assertEquals("first", client.evaluate("watch note").getJSONObject("result").getString("value"));
            AppExTestSupport.mainLooperFinishedMessage();
            page.note = "second";
            AppExTestSupport.mainLooperFinishedMessage();
            assertTrue(client.awaitNotification("Console.messageAdded").getJSONObject("message").getString("text").startsWith("Value changed at"));
            assertEquals("Old: first", client.awaitNotification("Console.messageAdded").getJSONObject("message").getString("text"));
            assertEquals("New: second", client.awaitNotification("Console.messageAdded").getJSONObject("message").getString("text"));
            page.note = null;
            AppExTestSupport.mainLooperFinishedMessage();
            page.note = "third";
            AppExTestSupport.mainLooperFinishedMessage();
            for (String text : new String[] {"", "Old: second", "New: null", "", "Old: null", "New: third"}) {
                assertTrue(client.awaitNotification("Console.messageAdded").getJSONObject("message").getString("text").startsWith(text));
            }
            assertEquals("canceled.", client.evaluate("watch -c").getJSONObject("result").getString("value"));

            client.evaluate("clear");
            client.awaitNotification("Console.messagesCleared");

            JSONObject unknown = client.evaluate("reboot");
            assertTrue(unknown.getBoolean("wasThrown"));
            assertTrue(client.evaluate("help").getJSONObject("result").getString("value").contains("shortcut"));
            assertEquals(-32601, client.call("Profiler.enable", null).getJSONObject("error").getInt("code"));
        }
    }

    @Test
    public void tcpModeRegistersTheDeviceAndListensOnThisMachineOnly() throws Exception {
        AppExTestSupport.start(mApp, true);
        AppExTestSupport.connect().close();
        int port = RawSocketServer.getPort();
        assertEquals(AppEx.getDefaultServerPort(), port);
        assertEquals(SocketServerManager.Type.REMOTE, SocketServerManager.getCurrentServerType());

        String device = "127.0.0.1:" + port;
        waitForDevices("[\"" + device + "\"]");

        AppEx.notifyAppexDisconnected();
        waitForDevices("[]");
        assertEquals("/android/unregister/ip/" + device,
                mServer.getStore().received().get(mServer.getStore().received().size() - 1).path);
    }

    @Test
    public void localModeIsTheDefaultAndLeavesTheTcpPortClosed() throws Exception {
        AppExTestSupport.start(mApp, false);
        // the local socket for Chrome (adb forward tcp:9222 localabstract:<package>_devtools_remote)
        assertEquals(SocketServerManager.Type.LOCAL, SocketServerManager.getCurrentServerType());
        Thread.sleep(300);
        try {
            new Socket("127.0.0.1", AppExTestSupport.port()).close();
            fail("the TCP server runs in its mode only");
        } catch (ConnectException expected) {
            // closed
        }
    }

    @Test
    public void releaseBuildStartsNothing() throws Exception {
        AppExTestSupport.debuggableBuild(mApp, false);
        SocketServerManager.Type before = SocketServerManager.getCurrentServerType();
        AppExTestSupport.start(mApp, true);
        Thread.sleep(300);
        assertEquals(before, SocketServerManager.getCurrentServerType());
        try {
            new Socket("127.0.0.1", AppExTestSupport.port()).close();
            fail("no server in a release build");
        } catch (ConnectException expected) {
            // closed
        }
    }

    private void waitForDevices(String devices) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Object registered;
            synchronized (mServer.getStore().data()) {
                com.alibaba.fastjson.JSONObject appex = mServer.getStore().data().getJSONObject("appex");
                registered = appex == null ? null : appex.getJSONArray("devices");
            }
            if (registered != null && devices.equals(registered.toString())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("devices " + registered);
            }
            Thread.sleep(50);
        }
    }
}
