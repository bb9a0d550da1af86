package com.ali.crm.base.plugin.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrintJsBridgeActivityTest {
    private static final String LABEL = "{\"println\": [\"宁波海港工具有限公司\", \"张三\", \"展位B7\"]}";

    private PluginsTestEnv plugins;
    private PluginH5Activity page;

    @Before
    public void setUp() throws Exception {
        plugins = PluginsTestEnv.atHome();
        page = (PluginH5Activity) plugins.tap(plugins.home, "销售工具");
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    @Test
    public void aPagesLabelIsPrintedOnThePrinterChosenAndLaterAtOnce() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        int printed = GpPrintService.getPrinted(0).size();
        // no printer yet: the printer choice opens
        List<String> answers = plugins.call(page, "CommonService", "crmPrinter", LABEL);
        assertEquals("请先连接打印机", ShadowToast.getTextOfLatestToast());
        PrinterSelectActivity printers = plugins.env.top(PrinterSelectActivity.class);
        printerFound("00:11:22:33:44:77", "GP-2120");
        plugins.tap(printers, "GP-2120");
        plugins.tap(printers, "返回");

        assertSame(page, plugins.env.top());
        assertEquals(1, answers.size());
        assertTrue(answers.toString(), answers.get(0).startsWith("success "));
        List<byte[]> labels = GpPrintService.getPrinted(0);
        assertEquals(printed + 1, labels.size());
        String label = new String(labels.get(labels.size() - 1), Charset.forName("GB18030"));
        assertTrue(label, label.contains("宁波海港工具有限公司") && label.contains("张三") && label.contains("展位B7"));

        // the printer is kept: the next label prints without asking
        answers = plugins.call(page, "CommonService", "crmPrinter", LABEL);
        assertSame(page, plugins.env.top());
        assertTrue(answers.toString(), answers.size() == 1 && answers.get(0).startsWith("success "));
        assertEquals(printed + 2, GpPrintService.getPrinted(0).size());
    }

    @Test
    public void bluetoothLeftOffFindsNoPrinterAndPrintsNothing() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        int printed = GpPrintService.getPrinted(0).size();
        List<String> answers = plugins.call(page, "CommonService", "crmPrinter", LABEL);
        PrinterSelectActivity printers = plugins.env.top(PrinterSelectActivity.class);
        // the phone asks to switch Bluetooth on; the person says no
        List<Intent> asked = plugins.env.others();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.get(asked.size() - 1).getAction());
        plugins.env.answerOther(Activity.RESULT_CANCELED, null);
        assertEquals("没有打开蓝牙，无法连接打印机", ShadowToast.getTextOfLatestToast());
        // no search for printers
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        plugins.tap(printers, "返回");
        assertSame(page, plugins.env.top());
        assertEquals(printed, GpPrintService.getPrinted(0).size());
        for (String answer : answers) {
            assertFalse(answer, answer.startsWith("success "));
        }
    }

    /** The phone's Bluetooth finds a device nearby. */
    private void printerFound(String address, String name) throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        plugins.env.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        plugins.env.follow();
    }
}
