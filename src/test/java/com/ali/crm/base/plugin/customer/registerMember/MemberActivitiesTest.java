package com.ali.crm.base.plugin.customer.registerMember;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.CustomerTestEnv;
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

/** A customer's member account, registered or enabled from the product tab of its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MemberActivitiesTest {
    private CustomerTestEnv env;
    private CustomerDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        env = new CustomerTestEnv();
        env.signIn();
        env.route("widget://customerDetail?globalId=G1001");
        detail = (CustomerDetailActivity) env.until(env.shows("最近拜访(2024-03-01)"));
        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select();
        env.until(env.shows("已签约服务中"));
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** Types into the field and moves the focus on, which checks it with the server. */
    private void fill(Activity screen, int field, String text, int next) throws Exception {
        CustomerTestEnv.type(screen, field, text);
        screen.findViewById(field).requestFocus();
        screen.findViewById(next).requestFocus();
        env.step();
    }

    @Test
    public void aNewMemberIsRegisteredForTheCustomer() throws Exception {
        env.click(detail, R.id.registerMember);
        CustomerRegisterMemberActivity register = env.top(CustomerRegisterMemberActivity.class);
        assertEquals("杭州云帆贸易有限公司", CustomerTestEnv.text(register, R.id.btn_customer_email));
        fill(register, R.id.memberIdEt, "cn_yunfan", R.id.domainEt);
        fill(register, R.id.domainEt, "yunfan", R.id.emailEt);
        fill(register, R.id.emailEt, "boss@yunfan.example", R.id.memberIdEt);
        env.until(visible(register, R.id.emailRight));
        env.click(register, R.id.sumbit);
        env.until(CustomerTestEnv.toasted(register.getString(R.string.customer_register_member_success)));
        env.top(CustomerDetailActivity.class);
        assertEquals("cn_yunfan", env.customer("G1001").getJSONObject("detail").getJSONObject("custBaseInfo").getString("aliId"));
    }

    @Test
    public void aTakenNameIsShownAtItsFieldAndStopsTheRegistration() throws Exception {
        env.click(detail, R.id.registerMember);
        CustomerRegisterMemberActivity register = env.top(CustomerRegisterMemberActivity.class);
        fill(register, R.id.memberIdEt, "cn_xinghe", R.id.domainEt);
        env.until(visible(register, R.id.ll_member_tip));
        assertEquals("会员登录名已被使用", CustomerTestEnv.text(register, R.id.tv_member_tip));
        env.click(register, R.id.sumbit);
        assertEquals(register.getString(R.string.register_member_right_memberid_required), CustomerTestEnv.toast());
        assertNull(env.lastRequest("registerMember"));
    }

    @Test
    public void anExistingMemberIsEnabledAndItsCustomerPickedUp() throws Exception {
        env.click(detail, R.id.enableMember);
        CustomerEnableMemberActivity enable = env.top(CustomerEnableMemberActivity.class);
        fill(enable, R.id.memberIdEt, "cn_xinghe", R.id.domainEt);
        // a domain that no member has
        fill(enable, R.id.domainEt, "xinghe-trade", R.id.emailEt);
        env.until(visible(enable, R.id.ll_domain_tip));
        assertEquals("没有使用该旺铺域名的会员", CustomerTestEnv.text(enable, R.id.tv_domain_tip));
        fill(enable, R.id.domainEt, "xinghe", R.id.emailEt);
        env.until(visible(enable, R.id.domainRight));
        fill(enable, R.id.emailEt, "boss@xinghe.example", R.id.memberIdEt);
        env.until(visible(enable, R.id.emailRight));
        env.click(enable, R.id.sumbit);
        // the member belongs to the pool's customer G1002, which the sales picks up with it
        env.until(CustomerTestEnv.toasted(enable.getString(R.string.customer_enable_cnfm_member_pickup)));
        env.top(CustomerDetailActivity.class);
        JSONObject g1002 = env.customer("G1002").getJSONObject("detail");
        assertEquals("sales01", g1002.getJSONObject("directopportunityInfo").getString("directSalesId"));
        assertEquals("cn_xinghe", g1002.getJSONObject("custBaseInfo").getString("aliId"));
        assertEquals("G1002", env.lastRequest("createOppAndPickup").getString("newGlobalId"));
    }

    private java.util.concurrent.Callable<Boolean> visible(final Activity screen, final int id) {
        return new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }
}
