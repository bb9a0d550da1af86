package com.ali.crm.base.plugin.customer.linkman;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.customer.CustomerTestEnv;
import com.ali.crm.base.plugin.customer.detail.CustomerDetailActivity;
import com.ali.crm.base.plugin.linkmen.CustomerAddLinkmanActivity;
import com.ali.crm.base.plugin.linkmen.UpdateLinkmanActivity;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomerLinkmansActivityTest {
    private CustomerTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CustomerTestEnv();
        env.signIn();
        env.route("widget://customerDetail?globalId=G1001");
        env.until(env.shows("最近拜访(2024-03-01)"));
    }

    @After
    public void tearDown() {
        env.close();
    }

    private CustomerLinkmansActivity openList() throws Exception {
        env.click(env.top(CustomerDetailActivity.class), R.id.btn_owner_linkMans);
        env.until(env.shows("赵强"));
        return env.top(CustomerLinkmansActivity.class);
    }

    @Test
    public void allContactsAreListedAndANewOneIsAdded() throws Exception {
        CustomerLinkmansActivity list = openList();
        assertTrue(CustomerTestEnv.texts(list).containsAll(Arrays.asList("陈明", "李娜", "赵强", "外贸经理")));

        env.click(list, R.id.btn_add_linkman);
        CustomerAddLinkmanActivity add = env.top(CustomerAddLinkmanActivity.class);
        CustomerTestEnv.type(add, R.id.et_linkman_name, "周婷");
        CustomerTestEnv.type(add, R.id.et_linkman_position, "采购");
        CustomerTestEnv.type(add, R.id.et_linkman_phone_zone_code, "0571");
        CustomerTestEnv.type(add, R.id.et_linkman_phone, "88009999");
        CustomerTestEnv.type(add, R.id.et_linkman_mobile, "13900004444");
        CustomerTestEnv.type(add, R.id.et_linkman_email, "zhou@g1001.example");
        add.findViewById(R.id.rb_linkman_gender_female).performClick();
        add.findViewById(R.id.rb_linkman_type_normal).performClick();
        env.click(add, R.id.btn_ensure);
        env.until(env.shows("0571-88009999-"));
        assertEquals(add.getString(R.string.add_linkman_success), CustomerTestEnv.toast());
        assertTrue(CustomerTestEnv.texts(list).contains("周婷"));
        JSONObject sent = env.lastRequest("addLinkman");
        assertEquals("W", sent.getString("sex"));
        assertEquals("8", sent.getString("ltype"));
    }

    @Test
    public void theFormSaysWhatIsMissing() throws Exception {
        CustomerLinkmansActivity list = openList();
        env.click(list, R.id.btn_add_linkman);
        CustomerAddLinkmanActivity add = env.top(CustomerAddLinkmanActivity.class);
        env.click(add, R.id.btn_ensure);
        assertEquals(add.getString(R.string.add_linkman_contact_name_required), CustomerTestEnv.toast());
        CustomerTestEnv.type(add, R.id.et_linkman_name, "周婷");
        CustomerTestEnv.type(add, R.id.et_linkman_phone_zone_code, "0571");
        env.click(add, R.id.btn_ensure);
        assertEquals(add.getString(R.string.add_linkman_telephone_required), CustomerTestEnv.toast());
        assertNull(env.lastRequest("addLinkman"));
    }

    @Test
    public void aContactsNameAndMobilesAreEdited() throws Exception {
        CustomerLinkmansActivity list = openList();
        env.pickFrom(R.id.listview, "李娜");
        env.pick(list.getString(R.string.customer_edit_linkman));
        UpdateLinkmanActivity edit = env.top(UpdateLinkmanActivity.class);

        env.click(edit, R.id.tvLinkmanName);
        env.answer("李娜娜");
        env.until(env.shows("李娜娜"));
        env.click(edit, R.id.btnAddMobile);
        env.answer("13900005555");
        env.until(env.shows("13900005555"));
        assertEquals("13900002222,13900005555", env.customer("G1001").getJSONObject("detail").getJSONArray("linkmen")
                .getJSONObject(1).getString("mobile"));

        // an empty number stays in the dialog; one the server refuses leaves the list as it was
        env.click(edit, R.id.btnAddMobile);
        env.answer("");
        assertEquals(edit.getString(R.string.cell_phone_format_error), CustomerTestEnv.toast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        ShadowToast.reset();
        env.click(edit, R.id.btnAddMobile);
        env.answer("12");
        env.until(CustomerTestEnv.toasted("手机号格式不正确"));
        assertEquals("12", env.lastRequest("updateLinkman").getString("mobilePhoneNum"));
        assertFalse(CustomerTestEnv.texts(edit).contains("12"));

        env.click(edit, R.id.back);
        env.until(env.shows("李娜娜"));
        env.top(CustomerLinkmansActivity.class);
    }

    @Test
    public void aContactIsCalledFreeThroughTheServerOrFromThePhone() throws Exception {
        CustomerLinkmansActivity list = openList();
        env.pickFrom(R.id.listview, "陈明");
        env.pick(list.getString(R.string.customer_free_call_linkman));
        env.until(env.shows(list.getString(R.string.customer_label_hangup)));
        JSONObject call = (JSONObject) env.crm().getJSONObject("calls").values().iterator().next();
        assertEquals("0571-88001234", call.getString("phoneNumber"));
        env.click(CustomerTestEnv.dialog().findViewById(R.id.hangup));
        env.until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return env.lastRequest("stopPhoneCall") != null;
            }
        });
        assertNotNull(call.getString("stopped"));

        env.pickFrom(R.id.listview, "陈明");
        env.pickNoStep(list.getString(R.string.customer_local_call_linkman));
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88001234", dial.getDataString());
    }

    @Test
    public void aCallHungUpAfterOneThatRangIsStoppedOnTheServer() throws Exception {
        CustomerLinkmansActivity list = openList();
        env.pickFrom(R.id.listview, "陈明");
        env.pick(list.getString(R.string.customer_free_call_linkman));
        env.until(env.shows(list.getString(R.string.customer_label_hangup)));
        // the server's call rings on the phone, which closes the hang-up dialog
        TelephonyManager phone = (TelephonyManager) env.app.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0571-55512345");
        env.app.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0571-55512345"));
        env.step();
        assertNull(CustomerTestEnv.dialog());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        // the next call is hung up before it rings
        env.pickFrom(R.id.listview, "陈明");
        env.pick(list.getString(R.string.customer_free_call_linkman));
        env.until(env.shows(list.getString(R.string.customer_label_hangup)));
        env.click(CustomerTestEnv.dialog().findViewById(R.id.hangup));
        env.until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return env.lastRequest("stopPhoneCall") != null;
            }
        });
        assertEquals(2, env.crm().getJSONObject("calls").size());
    }
}
