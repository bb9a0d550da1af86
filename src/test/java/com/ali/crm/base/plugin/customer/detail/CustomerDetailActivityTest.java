package com.ali.crm.base.plugin.customer.detail;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.CustomerTestEnv;
import com.ali.crm.base.plugin.nearby.SearchNearbyActivity;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomerDetailActivityTest {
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

    private CustomerDetailActivity open(String globalId, String shown) throws Exception {
        env.route("widget://customerDetail?globalId=" + globalId);
        env.until(env.shows(shown));
        return env.top(CustomerDetailActivity.class);
    }

    @Test
    public void theRouteOpensTheCustomerWithItsBaseInfoAndProductTab() throws Exception {
        CustomerDetailActivity detail = open("G1001", "最近拜访(2024-03-01)");
        List<String> texts = CustomerTestEnv.texts(detail);
        // the key person first, two contacts at most; two of three service nodes and the count
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("杭州云帆贸易有限公司", "重点客户", "info@g1001.example",
                "杭州市西湖区文三路90号", "陈明", "李娜", "查看更多(3)", "【开户】开户完成：2023-05-02", "拜访", "开放", "下单", "附近", "计划")));
        assertFalse(texts.contains("赵强"));
        assertFalse(detail.findViewById(R.id.btn_bring).isShown());

        TabLayout tabs = (TabLayout) detail.findViewById(R.id.tabLayout);
        assertEquals("中国供应商", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        env.until(env.shows("已签约服务中"));
        texts = CustomerTestEnv.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("G1001", "cn_yunfan", "6/2", "VIP")));
    }

    @Test
    public void aVisitPlanIsAddedOnceForADay() throws Exception {
        CustomerDetailActivity detail = open("G1001", "计划");
        env.click(detail, R.id.btn_plan);
        env.pickDate(2024, 5, 20);
        env.until(CustomerTestEnv.toasted(detail.getString(R.string.customer_add_visit_plan_success)));
        assertEquals("2024-05-20", env.crm().getJSONObject("visitPlans").getJSONArray("sales01").getJSONObject(0).getString("date"));

        env.click(detail, R.id.btn_plan);
        env.pickDate(2024, 5, 20);
        env.until(CustomerTestEnv.toasted("该客户已在当天的拜访计划中"));
    }

    @Test
    public void aCustomerOfThePublicPoolIsPickedUp() throws Exception {
        CustomerDetailActivity detail = open("G1002", "领取");
        assertFalse(detail.findViewById(R.id.btn_open).isShown());
        env.click(detail, R.id.btn_bring);
        env.until(CustomerTestEnv.toasted(detail.getString(R.string.customer_pickup_success)));
        assertTrue(detail.findViewById(R.id.btn_open).isShown());
        assertFalse(detail.findViewById(R.id.btn_bring).isShown());
        assertEquals("sales01", env.customer("G1002").getJSONObject("detail").getJSONObject("directopportunityInfo").getString("directSalesId"));
    }

    @Test
    public void aLeadWaitingForASalesIsFollowedUp() throws Exception {
        CustomerDetailActivity detail = open("G1004", "杭州新锐服饰有限公司");
        assertTrue(detail.findViewById(R.id.followUpLayout).isShown());
        env.click(detail, R.id.followUpBtn);
        env.until(CustomerTestEnv.toasted(detail.getString(R.string.customer_follow_success)));
        assertFalse(detail.findViewById(R.id.followUpLayout).isShown());
    }

    @Test
    public void theLampAsksTheSurveysQuestionsAndSavesTheAnswers() throws Exception {
        CustomerDetailActivity detail = open("G1001", "点我");
        env.click("点我");
        assertTrue(CustomerTestEnv.texts(detail).contains("客户是否有续签意向？"));
        env.pickFrom(R.id.lamp_list, "没有");
        assertTrue(CustomerTestEnv.texts(detail).contains("主要原因？"));
        env.pickFrom(R.id.lamp_list, "效果不好");
        env.until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return env.customer("G1001").containsKey("surveyRecords");
            }
        });
        JSONObject record = env.customer("G1001").getJSONArray("surveyRecords").getJSONObject(0);
        assertEquals("[{\"qtId\":\"q1\",\"answerValue\":\"没有\"},{\"qtId\":\"q2\",\"answerValue\":\"效果不好\"}]",
                record.getJSONArray("answers").toJSONString());
    }

    @Test
    public void aFollowUpSurveyIsSavedWithItsOwnAnswersAndLeavesNoWaitDialog() throws Exception {
        synchronized (env.app.data()) {
            // the first question's "有" asks for a follow-up survey
            env.customer("G1001").getJSONObject("survey").getJSONArray("surveyList").getJSONObject(0)
                    .getJSONArray("answerList").getJSONObject(0).put("isNextProcess", "y");
        }
        final CustomerDetailActivity detail = open("G1001", "点我");
        env.click("点我");
        env.pickFrom(R.id.lamp_list, "有");
        env.until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return env.customer("G1001").containsKey("surveyRecords") && latest.isShowing()
                        && latest.findViewById(R.id.lamp_list) != null;
            }
        });
        env.pickFrom(R.id.lamp_list, "没有");
        env.pickFrom(R.id.lamp_list, "效果不好");
        env.until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // saved, and the survey loaded again for the screen
                return env.customer("G1001").getJSONArray("surveyRecords").size() == 2
                        && detail.findViewById(R.id.lamp_click_me).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("[{\"qtId\":\"q1\",\"answerValue\":\"没有\"},{\"qtId\":\"q2\",\"answerValue\":\"效果不好\"}]",
                env.customer("G1001").getJSONArray("surveyRecords").getJSONObject(1).getJSONArray("answers").toJSONString());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    @Test
    public void nearbyOpensTheMapAroundTheCustomerWhenItHasCoordinates() throws Exception {
        CustomerDetailActivity lead = open("G1004", "杭州新锐服饰有限公司");
        env.click(lead, R.id.btn_nearby);
        assertEquals(lead.getString(R.string.customer_coordinate_incomplete), CustomerTestEnv.toast());

        CustomerDetailActivity detail = open("G1001", "附近");
        env.click(detail, R.id.btn_nearby);
        env.pick(detail.getString(R.string.app_nearby_customer));
        env.until(env.on(SearchNearbyActivity.class));
    }

    @Test
    public void anUnknownCustomerOrARefusedOrderShowsTheServersMessage() throws Exception {
        env.route("widget://customerDetail?globalId=G9999");
        env.until(CustomerTestEnv.toasted("没有这个客户"));

        CustomerDetailActivity detail = open("G1001", "下单");
        env.click(detail, R.id.btn_mobileorder);
        env.until(CustomerTestEnv.toasted("该客户暂不能手机下单"));
    }
}
