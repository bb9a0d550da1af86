package com.obravex.alilang.login.exchange;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obravex.alilang.login.AuthTestEnv;
import com.obravex.alilang.login.LoginManager;
import com.obravex.alilang.login.R;
import com.obravex.alilang.login.login.LoginActivity;
import com.obravex.alilang.login.widget.AlertDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.obravex.alilang.login.AuthTestEnv.await;
import static com.obravex.alilang.login.AuthTestEnv.idle;
import static com.obravex.alilang.login.AuthTestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicAccountActivityTest {
    private AuthTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = new AuthTestEnv();
        mEnv.init();
        LoginManager.getInstance().setLoginPublicAccount(true);
    }

    @After
    public void tearDown() {
        mEnv.close();
    }

    @Test
    public void listsThePublicAccountsAndSwitchesToOne() throws Exception {
        PublicAccountActivity page = openAccounts();
        assertEquals(AuthTestEnv.USER, ((TextView) page.findViewById(R.id.tv_private_account)).getText().toString());
        ListView list = page.findViewById(R.id.lv_public_account);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(AuthTestEnv.PUBLIC_ACCOUNT, row(list, 0));
        assertEquals(AuthTestEnv.UNAVAILABLE_ACCOUNT + page.getString(R.string.alilang_account_unavailable), row(list, 1));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(() -> mEnv.callback.controller != null);
        mEnv.callback.controller.finishLogin();
        String token = LoginManager.getInstance().getSession().getAccessToken();
        assertEquals(AuthTestEnv.PUBLIC_ACCOUNT, mEnv.auth().getJSONObject("tokens").getJSONObject(token).getString("account"));
        assertTrue(LoginManager.getInstance().isLogin());
    }

    @Test
    public void unavailableAccountIsIgnoredAndThePrivateOneNeedsNoRequest() throws Exception {
        PublicAccountActivity page = openAccounts();
        ListView list = page.findViewById(R.id.lv_public_account);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertNull(mEnv.callback.controller);

        page.findViewById(R.id.tv_private_account).performClick();
        idle();
        assertEquals(page, mEnv.callback.controller.getActivity());
        assertTrue(mEnv.requests("/auth/rpc/identify/exchangePublicAccountAccessToken.json").isEmpty());
    }

    @Test
    public void refusedSwitchEndsTheLogin() throws Exception {
        PublicAccountActivity page = openAccounts();
        // the user loses the public account after the list was shown
        synchronized (mEnv.server.getStore().data()) {
            mEnv.auth().getJSONArray("accounts").getJSONObject(0).getJSONArray("publicAccounts").remove(AuthTestEnv.PUBLIC_ACCOUNT);
        }
        ListView list = page.findViewById(R.id.lv_public_account);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        await(() -> page.getSupportFragmentManager().findFragmentByTag("Error_Alert_Dialog") instanceof AlertDialogFragment);
        idle();
        Fragment alert = page.getSupportFragmentManager().findFragmentByTag("Error_Alert_Dialog");
        assertEquals("无权使用该公共账号", ((TextView) alert.getView().findViewById(R.id.message)).getText().toString());
        assertFalse(LoginManager.getInstance().isLogin());
        alert.getView().findViewById(R.id.btn_positive).performClick();
        idle();
        assertEquals(Integer.valueOf(123), mEnv.callback.errors.get(0));
        assertTrue(page.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(mEnv.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchThatEndsWhileTheScreenIsOffStillEndsTheLogin() throws Exception {
        ActivityController<PublicAccountActivity> page = accounts();
        ListView list = page.get().findViewById(R.id.lv_public_account);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // the user turns the display off before the server answers
        page.pause().stop();

        await(() -> mEnv.callback.controller != null);
        assertEquals(page.get(), mEnv.callback.controller.getActivity());
    }

    private PublicAccountActivity openAccounts() throws Exception {
        return accounts().get();
    }

    /** Logs in with a password on the user's own device: the account page comes next. */
    private ActivityController<PublicAccountActivity> accounts() throws Exception {
        mEnv.bindDevice(AuthTestEnv.EMP_ID);
        LoginActivity login = mEnv.start(LoginActivity.class, null);
        type(login, R.id.et_login_username, AuthTestEnv.USER);
        type(login, R.id.et_login_password, AuthTestEnv.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PublicAccountActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<PublicAccountActivity> page = mEnv.open(PublicAccountActivity.class, next);
        await(() -> page.get().findViewById(R.id.lv_public_account).getVisibility() == View.VISIBLE);
        return page;
    }

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }
}
