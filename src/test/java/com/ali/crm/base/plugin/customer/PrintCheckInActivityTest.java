package com.ali.crm.base.plugin.customer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.Camera;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.ali.crm.base.plugin.ma.CameraMaActivity;
import com.ali.crm.base.plugin.print.PrinterSelectActivity;
import com.alibaba.fastjson.JSON;
import com.gprinter.service.GpPrintService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrintCheckInActivityTest {
    /** What the check-in code of the fair holds: an activity check-in and its id. */
    private static final String CHECK_IN = "https://crm.example/qr?rq=activityCheckIn&id=QR1";

    private PluginsTestEnv plugins;

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.create();
        synchronized (plugins.env.data()) {
            plugins.crm().put("checkIns", JSON.parseObject("{\"QR1\": {\"activity\": \"春季五金展\", \"content\": [\"展位A12\", \"宁波\"]}}"));
        }
        plugins.signIn();
        // the phone's Bluetooth is on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    @Test
    public void scannedCheckInIsSignedAndItsLabelPrinted() throws Exception {
        PrintCheckInActivity checkIn = scan(CHECK_IN);
        List<String> shown = AppTestEnv.texts(checkIn);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("签到成功：春季五金展", "Li Si", "展位A12", "宁波", "未连接")));

        // no printer yet
        plugins.tap(checkIn, "打印标签");
        assertEquals("请先连接打印机", ShadowToast.getTextOfLatestToast());

        // the printer is chosen among those that the phone finds
        PrinterSelectActivity printers = (PrinterSelectActivity) plugins.tap(checkIn, "选择打印机");
        printerFound("00:11:22:33:44:55", "GP-3120");
        printerFound("00:11:22:33:44:66", null);
        assertTrue(AppTestEnv.texts(printers).containsAll(Arrays.asList("GP-3120", "未知设备")));
        plugins.tap(printers, "GP-3120");
        assertEquals("打印机连接成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestEnv.texts(printers).contains("断开"));
        plugins.tap(printers, "返回");
        assertTrue(AppTestEnv.texts(checkIn).contains("已连接"));

        int printed = GpPrintService.getPrinted(0).size();
        plugins.tap(checkIn, "打印标签");
        List<byte[]> labels = GpPrintService.getPrinted(0);
        assertEquals(printed + 1, labels.size());
        String label = new String(labels.get(labels.size() - 1), Charset.forName("GB18030"));
        assertTrue(label, label.contains("Li Si") && label.contains("展位A12") && label.contains("PRINT 1,1"));
    }

    @Test
    public void aSecondScanIsNotSignedAgainAndAnUnknownCodeFails() throws Exception {
        scan(CHECK_IN);
        plugins.env.back();
        PrintCheckInActivity again = scan(CHECK_IN);
        assertTrue(AppTestEnv.texts(again).contains("已签到，请勿重复签到"));
        // the print button is offered only after a check-in
        assertTrue(!again.findViewById(R.id.print_label).isShown());
        plugins.env.back();

        PrintCheckInActivity unknown = scan("https://crm.example/qr?rq=activityCheckIn&id=QR9");
        assertTrue(AppTestEnv.texts(unknown).contains("无效的签到码"));
    }

    /** Scans the code with the home's scanner; answers the page that the app opens for it. */
    private PrintCheckInActivity scan(String code) throws Exception {
        CameraMaActivity scanner = (CameraMaActivity) plugins.tap(plugins.home, "扫一扫");
        Camera camera = plugins.showPreview(scanner);
        plugins.see(camera, 480, PluginsTestEnv.qrFrame(code, 480));
        Activity opened = plugins.env.follow();
        assertTrue(String.valueOf(opened), opened instanceof PrintCheckInActivity);
        return (PrintCheckInActivity) opened;
    }

    /** The phone's Bluetooth finds a device nearby (a blank name: one that tells none). */
    private void printerFound(String address, String name) throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        plugins.env.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        plugins.env.follow();
    }
}
