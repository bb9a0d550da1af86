package com.prirovio.appex;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Printer;

import com.prirovio.appex.common.IServerManager;
import com.prirovio.appex.common.SocketServerManager;
import com.prirovio.appex.settings.SimpleStorage;

import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device and build around AppEx: a debuggable build, the device's Wi-Fi address, the main
 * looper's report that a message finished. AppEx keeps its servers in static state, so each test
 * stops those that the test before left.
 */
public final class AppExTestSupport {
    private AppExTestSupport() {
    }

    public static void debuggableBuild(Application app, boolean debuggable) throws Exception {
        ApplicationInfo info = app.getApplicationInfo();
        if (debuggable) {
            info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        } else {
            info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        shadowOf(wifiManager).setDhcpInfo(new DhcpInfo());
    }

    private static int sPort;

    /**
     * Starts AppEx with its defaults, in TCP mode or local socket mode. Its TCP port is a free one
     * (other test runs on this machine may have 1688).
     */
    public static void start(Application app, boolean rawSocket) throws IOException {
        ServerSocket free = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        sPort = free.getLocalPort();
        free.close();
        AppEx.setDefaultServerPort(sPort);
        SimpleStorage.init(app);
        SimpleStorage.putBoolean("raw_socket", rawSocket);
        AppEx.initializeWithDefaults(app);
    }

    /** The TCP port that AppEx was given. */
    public static int port() {
        return sPort;
    }

    /** Connects to the TCP server once it listens. */
    public static DevtoolsClient connect() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                return new DevtoolsClient(sPort);
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    /** Stops the servers that a test started. */
    public static void stopServers() {
        IServerManager none = new IServerManager() {
            @Override
            public void start() {
            }

            @Override
            public void restart() {
            }

            @Override
            public void stop() {
            }
        };
        SocketServerManager.register("REMOTE_SERVER_MANAGER", none);
        SocketServerManager.register("LOCAL_SERVER_MANAGER", none);
    }

    /** The main looper reports that it finished dispatching a message. */
    public static void mainLooperFinishedMessage() throws Exception {
        Field logging = Looper.class.getDeclaredField("mLogging");
        logging.setAccessible(true);
        Printer printer = (Printer) logging.get(Looper.getMainLooper());
        printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
    }
}
