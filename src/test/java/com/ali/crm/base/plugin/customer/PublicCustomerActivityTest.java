package com.ali.crm.base.plugin.customer;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.detail.CustomerDetailActivity;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PublicCustomerActivityTest {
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

    @Test
    public void theOwnCustomerIsOpenedToTheAreasPoolWithAReason() throws Exception {
        env.route("widget://customerDetail?globalId=G1001");
        CustomerDetailActivity detail = (CustomerDetailActivity) env.until(env.shows("开放"));
        env.click(detail, R.id.btn_open);
        env.pick(detail.getString(R.string.customer_open_up_area));
        PublicCustomerActivity open = env.top(PublicCustomerActivity.class);
        assertEquals("杭州云帆贸易有限公司", CustomerTestEnv.text(open, R.id.tv_customerName));

        // no reason yet
        env.click(open, R.id.btn_submit_pub);
        assertEquals(open.getString(R.string.customer_choose_open_reason), CustomerTestEnv.toast());
        assertNull(env.lastRequest("publicCustomer"));

        open.findViewById(R.id.rbtn_open_reason_9).performClick();
        CustomerTestEnv.type(open, R.id.input_other_reason, "客户转行");
        env.click(open, R.id.btn_submit_pub);
        // back on the detail, reloaded: the customer is in the pool now
        env.until(env.shows("领取"));
        assertEquals(open.getString(R.string.customer_open_success), CustomerTestEnv.toast());
        JSONObject sent = env.lastRequest("publicCustomer");
        assertEquals("to_area", sent.getString("transferType"));
        assertEquals("客户转行", sent.getString("open_reason"));
        assertEquals("开放到区域公海", env.customer("G1001").getJSONArray("custCsreasonInfo").getJSONObject(0).getString("reasonType"));
        assertTrue(env.top(CustomerDetailActivity.class) == detail);
    }
}
