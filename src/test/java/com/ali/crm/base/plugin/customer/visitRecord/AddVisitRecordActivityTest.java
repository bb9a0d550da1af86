package com.ali.crm.base.plugin.customer.visitRecord;

import android.widget.CheckBox;
import android.widget.LinearLayout;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AddVisitRecordActivityTest {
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

    private AddVisitRecordActivity openForm(String globalId, String shown) throws Exception {
        env.route("widget://customerDetail?globalId=" + globalId);
        CustomerDetailActivity detail = (CustomerDetailActivity) env.until(env.shows(shown));
        env.click(detail, R.id.btn_visit);
        env.until(env.shows("陈明  男  总经理"));
        return env.top(AddVisitRecordActivity.class);
    }

    private static void check(AddVisitRecordActivity form, int contact) {
        ((CheckBox) ((LinearLayout) form.findViewById(R.id.chk_linkmen)).getChildAt(contact * 2)).setChecked(true);
    }

    @Test
    public void aVisitIsRecordedAndShownAsTheLastOne() throws Exception {
        AddVisitRecordActivity form = openForm("G1001", "最近拜访(2024-03-01)");
        check(form, 0);
        form.findViewById(R.id.rbtn_visit_tool_2).performClick();
        form.findViewById(R.id.rbtn_visit_key_man_1).performClick();
        CustomerTestEnv.type(form, R.id.input_visit_desc, "续签沟通");
        env.click(form, R.id.btn_submit_visit);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        env.until(env.shows("最近拜访(" + today + ")"));
        assertEquals(form.getString(R.string.visit_add_success), CustomerTestEnv.toast());
        JSONObject sent = env.lastRequest("addVisitRecord");
        // a signed customer's visit is a return visit, by phone
        assertEquals("1", sent.getString("is_revisit"));
        assertEquals("1", sent.getString("visit_type"));
        assertEquals("lm-1", sent.getString("linkman_id"));
    }

    @Test
    public void theFormSaysWhatIsMissingOrWrong() throws Exception {
        AddVisitRecordActivity form = openForm("G1001", "最近拜访(2024-03-01)");
        form.findViewById(R.id.rbtn_visit_tool_2).performClick();
        env.click(form, R.id.btn_submit_visit);
        assertEquals(form.getString(R.string.add_visit_linkmen_required), CustomerTestEnv.toast());

        check(form, 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        CustomerTestEnv.type(form, R.id.input_next_visit_date, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime()));
        env.click(form, R.id.btn_submit_visit);
        assertEquals(form.getString(R.string.add_visit_date_valid), CustomerTestEnv.toast());

        CustomerTestEnv.type(form, R.id.input_next_visit_date, CustomerTestEnv.text(form, R.id.input_visit_date));
        env.click(form, R.id.btn_submit_visit);
        assertEquals(form.getString(R.string.add_visit_all_required), CustomerTestEnv.toast());
        assertNull(env.lastRequest("addVisitRecord"));
    }
}
