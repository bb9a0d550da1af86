package com.ali.crm.base.plugin.sms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.ali.crm.AppTestEnv;
import com.ali.crm.EntryAppContext;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.PluginsTestEnv;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = EntryAppContext.class, qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SendSmsActivityTest {
    private static final String TEMPLATE = "您好，我是您的客户经理Li Si，感谢您一直以来的支持，有任何需要请随时联系我。";

    private PluginsTestEnv plugins;

    @Before
    public void setUp() throws Exception {
        // the phone's SIM sends SMS as subscription 1 (the host has no telephony service to tell the default)
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        plugins = PluginsTestEnv.create();
        synchronized (plugins.env.data()) {
            // one of the numbers had a care message yesterday
            plugins.crm().put("smsSent", JSON.parseObject("{\"13900000002\": [{\"time\": "
                    + (System.currentTimeMillis() - 86400000L) + ", \"sender\": \"wang01\", \"content\": \"节日快乐\"}]}"));
        }
        plugins.signIn();
    }

    @After
    public void tearDown() {
        plugins.close();
    }

    @Test
    public void careMessageGoesToThePickedContactsThatAreNotTired() throws Exception {
        SendSmsActivity sms = (SendSmsActivity) plugins.tap(plugins.home, "关怀短信");
        plugins.tap(sms, "选择联系人");
        plugins.tap(plugins.env.top(), "张三");
        plugins.tap(plugins.env.top(), "李四");
        plugins.tap(plugins.env.top(), "确定");
        List<String> shown = AppTestEnv.texts(sms);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("待发送联系人：2人", "张三", "13900000001", "李四",
                "13900000002/13900000003", "所属公司：宁波海港工具有限公司")));

        plugins.tap(sms, "短信模板");
        plugins.tap(plugins.env.top(), TEMPLATE);
        assertEquals(TEMPLATE, ((EditText) sms.findViewById(R.id.etContent)).getText().toString());

        plugins.tap(sms, "发送");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        plugins.env.until(() -> AppTestEnv.texts(sms).contains("发送完成"));

        // the fatigue check gets each number once; the one that had a message yesterday is left out
        assertEquals("13900000001,13900000002,13900000003", last("fatigueSms").getString("receivers"));
        assertEquals(Arrays.asList("13900000001", "13900000003"), sentTo());
        assertTrue(AppTestEnv.texts(sms).toString(), AppTestEnv.texts(sms).contains("成功发送2条短信"));
        // the server keeps what was sent, for the next check
        JSONObject update = last("updateFatigueSms");
        assertEquals("13900000001,13900000003", update.getString("receivers"));
        assertEquals(TEMPLATE, update.getString("content"));
        synchronized (plugins.env.data()) {
            JSONArray kept = plugins.crm().getJSONObject("smsSent").getJSONArray("13900000003");
            assertEquals(TEMPLATE, kept.getJSONObject(0).getString("content"));
        }

        // sent again at once: every number is tired now, nothing goes out
        int sent = sentTo().size();
        plugins.tap(sms, "发送");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        plugins.env.until(() -> plugins.env.crmRequests("updateFatigueSms").size() == 2);
        plugins.env.follow();
        assertEquals(sent, sentTo().size());
        assertTrue(AppTestEnv.texts(sms).contains("成功发送0条短信"));
    }

    @Test
    public void contactsAndWordsAreNeededAndCancelSendsNothing() throws Exception {
        SendSmsActivity sms = (SendSmsActivity) plugins.tap(plugins.home, "关怀短信");
        ((EditText) sms.findViewById(R.id.etContent)).setText("你好");
        plugins.tap(sms, "发送");
        assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());

        plugins.tap(sms, "选择联系人");
        plugins.tap(plugins.env.top(), "张三");
        plugins.tap(plugins.env.top(), "确定");
        ((EditText) sms.findViewById(R.id.etContent)).setText("");
        plugins.tap(sms, "发送");
        assertEquals("短信内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) sms.findViewById(R.id.etContent)).setText("你好");
        plugins.tap(sms, "发送");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        plugins.env.follow();
        assertTrue(plugins.env.crmRequests("fatigueSms").isEmpty());

        // the list cleared: nobody to send to
        plugins.tap(sms, "清空");
        assertFalse(AppTestEnv.texts(sms).contains("张三"));
        assertTrue(AppTestEnv.texts(sms).contains("待发送联系人：0人"));
    }

    private List<String> sentTo() {
        List<String> numbers = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement sent : shadowOf(plugins.env.app().getContentResolver()).getInsertStatements()) {
            if ("content://sms/sent".equals(sent.getUri().toString())) {
                numbers.add(sent.getContentValues().getAsString("address"));
            }
        }
        return numbers;
    }

    private JSONObject last(String command) {
        List<JSONObject> sent = plugins.env.crmRequests(command);
        return sent.get(sent.size() - 1);
    }
}
