package com.ali.crm.base.plugin.customer;

import android.os.Handler;
import android.os.Message;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.detail.CustomerDetailActivity;
import com.ali.crm.base.plugin.customer.leads.LeadsActivity;
import com.ali.crm.base.plugin.customer.panorama.PanoramaOrdersActivity;
import com.ali.crm.base.plugin.customer.serviceNodes.CustomerServiceNodesActivity;
import com.ali.crm.base.plugin.customer.transfer.CustomerOwnerTransferActivity;
import com.ali.crm.base.plugin.customer.visitRecord.CustomerVisitRecordsActivity;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.alibaba.fastjson.JSON;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The history pages that a customer's base info opens: visits, service nodes, orders, leads, owner changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomerHistoryPagesTest {
    private CustomerTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CustomerTestEnv();
        env.signIn();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private void back() throws Exception {
        env.back();
        env.top(CustomerDetailActivity.class);
    }

    @Test
    public void theBaseInfoOpensEachHistoryPage() throws Exception {
        env.route("widget://customerDetail?globalId=G1001");
        CustomerDetailActivity detail = (CustomerDetailActivity) env.until(env.shows("最近拜访(2024-03-01)"));

        env.click(detail, R.id.btn_owner_visit);
        assertTrue(CustomerTestEnv.texts(env.top(CustomerVisitRecordsActivity.class))
                .containsAll(Arrays.asList("[2024-03-01]", "Wang Xiao", "上门拜访", "陈明", "介绍新产品")));
        back();
        env.click("查看更多(3)");
        assertTrue(CustomerTestEnv.texts(env.top(CustomerServiceNodesActivity.class)).contains("【回访】季度回访：2023-08-01"));
        back();
        env.click(detail, R.id.btn_owner_orders);
        assertTrue(CustomerTestEnv.texts(env.top(PanoramaOrdersActivity.class))
                .containsAll(Arrays.asList("中国供应商", "2023-05-01至2024-04-30", "服务中", "29800")));
        back();
        env.click(detail, R.id.btn_owner_leads);
        env.until(env.shows("展会"));
        assertTrue(CustomerTestEnv.texts(env.top(LeadsActivity.class)).contains("陈明 13900001111"));
        back();
        env.click(detail, R.id.btn_owner_transfer);
        env.until(env.shows("主管分配"));
        assertTrue(CustomerTestEnv.texts(env.top(CustomerOwnerTransferActivity.class)).contains("[2023-02-01 10:00:00]"));
    }

    @Test
    public void theVisitsPageListsEveryVisit_alsoAfterOneWithoutContent() throws Exception {
        synchronized (env.app.data()) {
            env.crm().getJSONArray("customers").getJSONObject(0).getJSONObject("detail").put("visitInfo", JSON.parseArray(
                    "[\"2024-03-05/Wang Xiao/电话拜访/陈明/\", \"2024-03-01/Wang Xiao/上门拜访/陈明/介绍新产品\"]"));
        }
        env.route("widget://customerDetail?globalId=G1001");
        CustomerDetailActivity detail = (CustomerDetailActivity) env.until(env.shows("最近拜访(2024-03-05)"));
        env.click(detail, R.id.btn_owner_visit);
        assertTrue(CustomerTestEnv.texts(env.top(CustomerVisitRecordsActivity.class))
                .containsAll(Arrays.asList("[2024-03-05]", "电话拜访", "[2024-03-01]", "介绍新产品")));
    }

    @Test
    public void aRefreshAnsweredWithoutLeadsTakesTheShownLeadsAway() throws Exception {
        env.route("widget://customerDetail?globalId=G1001");
        CustomerDetailActivity detail = (CustomerDetailActivity) env.until(env.shows("最近拜访(2024-03-01)"));
        env.click(detail, R.id.btn_owner_leads);
        LeadsActivity leads = (LeadsActivity) env.until(env.shows("展会"));
        // the refresh's answer, successful but without a leads array
        Field field = LeadsActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(leads);
        handler.sendMessage(Message.obtain(handler, 502, new RemoteApiResponse("", new JSONObject(), 100, "")));
        env.until(CustomerTestEnv.toasted(leads.getString(R.string.no_result)));
        assertFalse(CustomerTestEnv.texts(env.top(LeadsActivity.class)).contains("陈明 13900001111"));
    }

    @Test
    public void aCustomerWithoutHistorySaysSo() throws Exception {
        env.route("widget://customerDetail?globalId=G1002");
        CustomerDetailActivity detail = (CustomerDetailActivity) env.until(env.shows("杭州星河电子有限公司"));
        env.click(detail, R.id.btn_owner_visit);
        assertTrue(env.top(CustomerVisitRecordsActivity.class).findViewById(R.id.tvNotice).isShown());
        back();
        env.click(detail, R.id.btn_owner_leads);
        env.until(CustomerTestEnv.toasted(detail.getString(R.string.no_result)));
        env.top(LeadsActivity.class);
        back();
        // no order list: the orders entry opens nothing
        env.click(detail, R.id.btn_owner_orders);
        env.top(CustomerDetailActivity.class);
    }
}
