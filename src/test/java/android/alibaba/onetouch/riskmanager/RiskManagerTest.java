package android.alibaba.onetouch.riskmanager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RiskManagerTest {

    @Test
    public void standAloneStartRegistersTheRoutesThatOpenTheScreens() {
        Application application = RuntimeEnvironment.getApplication();
        RiskManager.initializeStandAloneRiskManager(application, "mtop-key", 1, true);
        assertTrue(RiskManager.isinitializeStandAloneFinished());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] routes = {
                {"slk_task_list", "com.alibaba.android.riskmanager.slk.activity.SlkTaskListActivity"},
                {"slk_task_detail", "com.alibaba.android.riskmanager.slk.activity.SlkTaskDetailActivity"},
                {"task_factories_list", "android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringTaskFactoriesListActivity"},
                {"task_factory_detail", "android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringTaskFactoryDetailActivity"},
                {"task_goods_detail", "android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringTaskDetailOldActivity"},
                {"customer_access", "access.activity.AccessListActivity"}};
        for (String[] route : routes) {
            Router.getInstance().getRouteApi().jumpPage(host, "enalibaba://" + route[0] + "?taskId=T1");
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(route[0], route[1], started.getComponent().getClassName());
            assertEquals("T1", started.getData().getQueryParameter("taskId"));
            // declared in the manifest
            assertNotNull(route[0], host.getPackageManager().resolveActivity(started, 0));
        }
    }
}
