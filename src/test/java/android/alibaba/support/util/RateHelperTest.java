package android.alibaba.support.util;

import android.alibaba.support.R;
import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateHelperTest {

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        SupportTestSupport.appVersion("3.2.0", 320);
        mApp = SupportTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        System.clearProperty("securityguard.settings");
    }

    private void session(long openedAt, long closedAt) {
        RateHelper.saveOpenTime(mApp, openedAt);
        RateHelper.saveCloseTime(mApp, closedAt);
    }

    private static RateDialog prompt(Host host) {
        RateDialog dialog = new RateDialog();
        Bundle arguments = new Bundle();
        arguments.putBoolean(RateDialog.IS_SHOW_ASK, true);
        arguments.putSerializable(RateDialog.PAGEINFO, new PageTrackInfo("Home"));
        dialog.setArguments(arguments);
        dialog.show(host.getSupportFragmentManager(), "rate");
        host.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    @Test
    public void aUserOfTwoLongSessionsIsAskedOnceAndRatesInTheStore() {
        session(1000, 61000);
        session(100000, 159999);
        assertFalse(RateHelper.isMarketRateNeed(mApp));
        session(200000, 260000);
        assertTrue(RateHelper.isMarketRateNeed(mApp));

        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.vending", "Store"));
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        market.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.vending", "Store"), market);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RateDialog dialog = prompt(host);
        assertFalse(RateHelper.isMarketRateNeed(mApp));
        dialog.getView().findViewById(R.id.btn_rate_now).performClick();
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals("market://details?id=" + mApp.getPackageName(), store.getDataString());
    }

    @Test
    public void anOrderRfqOrChatAsksAtOnceAndEachAppVersionAsksAgain() {
        RateHelper.saveHavePostRfq(mApp, true);
        assertTrue(RateHelper.isMarketRateNeed(mApp));
        RateHelper.saveHaveDisplayed(mApp, true);
        assertFalse(RateHelper.isMarketRateNeed(mApp));
        // once asked, this version records nothing more
        RateHelper.saveHaveChat(mApp, true);
        assertFalse(RateHelper.haveChat(mApp));

        SupportTestSupport.appVersion("3.3.0", 330);
        assertFalse(RateHelper.isMarketRateNeed(mApp));
        RateHelper.saveHaveChat(mApp, true);
        assertTrue(RateHelper.isMarketRateNeed(mApp));

        // without a store on the device the user is told so
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RateDialog dialog = prompt(host);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.tv_rate_do_not_ask).getVisibility());
        dialog.getView().findViewById(R.id.btn_rate_now).performClick();
        assertEquals(mApp.getString(R.string.setting_rate_app_no_market), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
