package android.alibaba.support.payonline;

import android.alibaba.support.SupportJobsEnv;
import android.alibaba.support.SupportTestSupport;

import com.alipay.android.app.pay.ApplyPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AbsDoAlipayTaskTest {

    /** An order's payment: its pay info as the order service would give it (null: none to be had). */
    static class OrderPayment extends AbsDoAlipayTask {
        private final String mPayInfo;

        OrderPayment(String payInfo) {
            mPayInfo = payInfo;
        }

        @Override
        public String getPayinfo() {
            return mPayInfo;
        }
    }

    static class Outcome implements IPayCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onPreparePayInfoSuccess(String payInfo) {
            events.add("pay info " + payInfo);
        }

        @Override
        public void onPreparePayInfoFail(Throwable ex) {
            events.add("no pay info");
        }

        @Override
        public void onDoPayFail(int action) {
            events.add("failed " + action);
        }

        @Override
        public void onSuccess(int action) {
            events.add("paid " + action);
        }

        @Override
        public void onCancel() {
            events.add("cancelled");
        }

        boolean done() {
            return events.size() > 1 && !events.get(events.size() - 1).startsWith("pay info");
        }
    }

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        SupportTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        ApplyPay.setAnswer(null);
        System.clearProperty("securityguard.settings");
    }

    private static List<String> pay(String payInfo) throws Exception {
        final Outcome outcome = new Outcome();
        OrderPayment payment = new OrderPayment(payInfo);
        payment.setCallback(outcome);
        payment.asyncStart();
        SupportJobsEnv.waitFor(outcome::done);
        return outcome.events;
    }

    @Test
    public void anOrderThatTheBillingServiceLeavesUnpaidIsReportedAsFailed() throws Exception {
        assertEquals(Arrays.asList("start", "pay info order=TA-1001&total=35.00", "failed " + AbsDoAlipayTask.ACTION_GO_HOME_PAGE),
                pay("order=TA-1001&total=35.00"));
    }

    @Test
    public void thePaymentsAnswerDecidesThePageThatFollows() throws Exception {
        ApplyPay.setAnswer("{\"resultStatus\": \"9000\", \"result\": \"{\\\"page\\\": \\\"orderDetail\\\", \\\"goto\\\": \\\"orders\\\"}\"}");
        assertEquals("paid " + AbsDoAlipayTask.ACTION_GO_ORDER_LIST, last(pay("order=1")));
        ApplyPay.setAnswer("{\"resultStatus\": \"9000\", \"result\": \"{\\\"page\\\": \\\"home\\\", \\\"goto\\\": \\\"homepage\\\"}\"}");
        assertEquals("paid " + AbsDoAlipayTask.ACTION_GO_HOME_PAGE, last(pay("order=1")));
        ApplyPay.setAnswer("{\"resultStatus\": \"4004\", \"result\": \"{}\"}");
        assertEquals("cancelled", last(pay("order=1")));
        ApplyPay.setAnswer("{\"resultStatus\": \"6002\", \"result\": \"{}\"}");
        assertEquals("failed " + AbsDoAlipayTask.ACTION_GO_HOME_PAGE, last(pay("order=1")));
        ApplyPay.setAnswer("not an answer");
        assertEquals("failed " + AbsDoAlipayTask.ACTION_GO_HOME_PAGE, last(pay("order=1")));
        // no pay info: nothing is paid
        ApplyPay.setAnswer(null);
        assertEquals(Arrays.asList("start", "no pay info"), pay(""));
    }

    private static String last(List<String> events) {
        return events.get(events.size() - 1);
    }
}
