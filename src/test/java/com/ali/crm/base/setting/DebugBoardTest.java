package com.ali.crm.base.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TabWidget;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.AppRuntime;
import com.ali.crm.base.R;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.common.platform.api.DevUrlReplacer;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.internal.bytecode.RobolectricInternals;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppRuntime reads the build mode and the stage once, in its static initializer. Instrumented, it reads them again
 * at the next start as a new process does, and this class has a sandbox of its own, where it reads them first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, instrumentedPackages = "com.ali.crm.base.AppRuntime")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DebugBoardTest {

    @Test
    public void aDebugBuildsShakeOpensTheBoardWhoseStageAndCrmWapAddressTheNextStartAsks() throws Exception {
        AppTestEnv env = AppTestEnv.startData();
        String devCrmWap = DevUrlReplacer.DEV_CRM_WAP_IP;
        try {
            // a debug build (-Dbuild.mode=DEBUG), on a phone with an accelerometer
            env.metaData.putString("build_mode", "DEBUG");
            Context system = android.app.ActivityThread.currentActivityThread().getSystemContext();
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            SensorManager sensors = (SensorManager) system.getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).addSensor(accelerometer);
            env.launch();
            MainTabActivity home = (MainTabActivity) env.loginAsStaff();
            ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
            env.follow();
            assertEquals(View.VISIBLE, home.getCurrentFragment().getView().findViewById(R.id.debug_btn).getVisibility());

            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{2, 35, 9.8f}).build());
            env.follow();
            DebugBoard board = env.top(DebugBoard.class);
            board.findViewById(R.id.tab_text_1).performClick();
            String crmWap = env.server.getBaseUrl() + "/files/dev-wap/";
            AppTestEnv.type(board, R.id.crmwapUrl, crmWap);
            board.findViewById(R.id.saveBtn).performClick();
            ((AlertDialog) AppTestEnv.dialogOf(board)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            env.follow();
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

            // the next start, in a new process (DevUrlReplacer's address and AppRuntime as it has them); the settings
            // tab's icon now lies on the CRM's page host
            DevUrlReplacer.DEV_CRM_WAP_IP = devCrmWap;
            RobolectricInternals.performStaticInitialization(AppRuntime.class);
            synchronized (env.data()) {
                JSONObject settings = env.data().getJSONObject("crm").getJSONArray("plugins").getJSONObject(3);
                settings.put("group", "CRM_WAP_H5");
                settings.put("iconUri", DevUrlReplacer.ONLINE_CRM_WAP_URL + "icons/settings.png");
            }
            env.relaunch();
            env.loginAsStaff();
            env.until(() -> {
                for (ReplacementServer.Request request : env.server.getStore().received()) {
                    if (request.path.equals("/files/dev-wap/icons/settings.png")) {
                        return true;
                    }
                }
                return false;
            });
        } finally {
            env.close();
        }
    }
}
