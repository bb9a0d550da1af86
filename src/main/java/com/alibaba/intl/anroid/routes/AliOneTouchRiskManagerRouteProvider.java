/*
 * Maps string route keys of the risk-manager module to the activity classes they open, by adding
 * one leaf provider per key to this module provider while it is being constructed; nothing is
 * registered after the constructor returns.
 */
package com.alibaba.intl.anroid.routes;

import access.activity.AccessListActivity;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringTaskDetailOldActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringTaskFactoriesListActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringTaskFactoryDetailActivity;
import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.ModuleRouteProvider;

import com.alibaba.android.riskmanager.slk.activity.SlkTaskDetailActivity;
import com.alibaba.android.riskmanager.slk.activity.SlkTaskListActivity;
import com.alibaba.android.riskmanager.slk.activity.SlkTemplateHomeActivity;

import java.util.List;

/**
 * All routes are fixed in the constructor, so adding or renaming a key means editing the calls
 * below.
 */
public final class AliOneTouchRiskManagerRouteProvider extends ModuleRouteProvider {
    public AliOneTouchRiskManagerRouteProvider() {
        // Every leaf here passes null as its third argument; the cast gives that null a List type.
        addRouteProvider(new LeafRouteProvider("customer_access", AccessListActivity.class, (List<Class>) null));
        addRouteProvider(new LeafRouteProvider("task_factory_detail", ShipmentMonitoringTaskFactoryDetailActivity.class, (List<Class>) null));
        addRouteProvider(new LeafRouteProvider("task_factories_list", ShipmentMonitoringTaskFactoriesListActivity.class, (List<Class>) null));
        // This detail key opens the older shipment-monitoring detail screen, not the SLK detail
        // screen used by slk_task_detail.
        addRouteProvider(new LeafRouteProvider("task_goods_detail", ShipmentMonitoringTaskDetailOldActivity.class, (List<Class>) null));
        // The task_goods_list and slk_task_list keys both lead to SlkTaskListActivity, so removing
        // either key leaves the screen reachable through the other.
        addRouteProvider(new LeafRouteProvider("task_goods_list", SlkTaskListActivity.class, (List<Class>) null));
        addRouteProvider(new LeafRouteProvider("slk_task_list", SlkTaskListActivity.class, (List<Class>) null));
        addRouteProvider(new LeafRouteProvider("get_template", SlkTemplateHomeActivity.class, (List<Class>) null));
        addRouteProvider(new LeafRouteProvider("slk_task_detail", SlkTaskDetailActivity.class, (List<Class>) null));
    }
}
