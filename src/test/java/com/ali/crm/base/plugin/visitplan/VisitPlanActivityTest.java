package com.ali.crm.base.plugin.visitplan;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.CustomerTestEnv;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VisitPlanActivityTest {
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
    public void theDaysPlanListsItsCustomersOnTheListAndTheMap() throws Exception {
        // two customers planned for the day, one without coordinates
        synchronized (env.app.data()) {
            env.crm().put("visitPlans", JSON.parseObject("{\"sales01\": [{\"globalId\": \"G1001\", \"date\": \"2024-06-03\"},"
                    + " {\"globalId\": \"G1004\", \"date\": \"2024-06-03\"}, {\"globalId\": \"G1002\", \"date\": \"2024-06-04\"}]}"));
        }
        env.route("plugin://visitPlan");
        VisitPlanActivity plan = env.top(VisitPlanActivity.class);
        env.click(plan, R.id.visit_plan_search_btn);
        env.pickDate(2024, 6, 3);
        env.until(env.shows("杭州云帆贸易有限公司"));
        assertEquals("2024-06-03", CustomerTestEnv.text(plan, R.id.input_plan_date));

        assertTrue(CustomerTestEnv.texts(plan).contains("杭州新锐服饰有限公司"));
        env.click(plan, R.id.btn_show_by_map);
        assertEquals(Arrays.asList("杭州云帆贸易有限公司"), CustomerTestEnv.markerTitles(plan));
        assertEquals(plan.getString(R.string.visit_some_cannot_show), CustomerTestEnv.toast());
        CustomerTestEnv.map(plan).performInfoWindowClick(CustomerTestEnv.marker(plan, "杭州云帆贸易有限公司"));
        env.until(env.shows("最近拜访(2024-03-01)"));
    }

    @Test
    public void aDayWithoutPlansSaysSo() throws Exception {
        env.route("plugin://visitPlan");
        VisitPlanActivity plan = env.top(VisitPlanActivity.class);
        env.until(CustomerTestEnv.toasted(plan.getString(R.string.no_result)));
        env.click(plan, R.id.btn_show_by_map);
        assertEquals(plan.getString(R.string.visit_no_customer), CustomerTestEnv.toast());
    }
}
