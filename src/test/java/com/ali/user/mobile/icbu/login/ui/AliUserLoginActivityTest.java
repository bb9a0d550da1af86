package com.ali.user.mobile.icbu.login.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ali.crm.common.platform.CrmTestEnv;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.icbu.utils.AccountUtil;
import com.ali.user.mobile.icbu.webview.WebViewActivity;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.SNSService;
import com.ali.user.mobile.service.ServiceFactory;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AliUserLoginActivityTest {
    private CrmTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CrmTestEnv();
        env.initMemberLogin();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private AliUserLoginActivity open() {
        return env.auth.open(AliUserLoginActivity.class, new Intent(env.app, AliUserLoginActivity.class)).get();
    }

    private static void type(AliUserLoginActivity page, String account, String password) {
        ((EditText) page.findViewById(R.id.aliuser_id_account_frag_member_signin_et)).setText(account);
        ((EditText) page.findViewById(R.id.aliuser_id_password_frag_member_signin_et)).setText(password);
    }

    private static AlertDialog awaitAlert() throws Exception {
        CrmTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof AlertDialog && dialog.isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void awaitSignedIn() throws Exception {
        CrmTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Login.getSid() != null;
            }
        });
    }

    @Test
    public void aMemberSignsInWithAccountAndPassword() throws Exception {
        AliUserLoginActivity page = open();
        type(page, CrmTestEnv.MEMBER, CrmTestEnv.MEMBER_PASSWORD);

        page.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn).performClick();

        awaitSignedIn();
        assertEquals(CrmTestEnv.MEMBER_ID, Login.getUserId());
        CrmTestEnv.idle();
        assertTrue(page.isFinishing());
        List<HistoryAccount> history = SecurityGuardManagerWraper.getLoginHistory().accountHistory;
        assertEquals(CrmTestEnv.MEMBER, history.get(history.size() - 1).userInputName);
    }

    @Test
    public void anEmptyAccountOrPasswordIsRefusedOnScreen() throws Exception {
        AliUserLoginActivity page = open();
        View signIn = page.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn);
        TextView error = (TextView) page.findViewById(R.id.aliuser_id_toast_frag_member_signin);
        assertFalse(signIn.isEnabled());
        type(page, CrmTestEnv.MEMBER, "");
        assertFalse(signIn.isEnabled());

        type(page, "   ", CrmTestEnv.MEMBER_PASSWORD);
        assertTrue(signIn.isEnabled());
        signIn.performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(page.getString(R.string.aliuser_sign_in_please_enter_username), error.getText().toString());

        type(page, CrmTestEnv.MEMBER, "   ");
        signIn.performClick();
        assertEquals(page.getString(R.string.aliuser_sign_in_please_enter_password), error.getText().toString());
        CrmTestEnv.idle();
        assertTrue(env.server.getStore().received().isEmpty());
    }

    @Test
    public void aWrongPasswordOffersToFindThePassword() throws Exception {
        AliUserLoginActivity page = open();
        type(page, CrmTestEnv.MEMBER, "wrong-password");
        page.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn).performClick();

        AlertDialog alert = awaitAlert();
        assertEquals(page.getString(R.string.aliuser_alert_findpwd), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        CrmTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent started = shadowOf(page).peekNextStartedActivity();
                return started != null && WebViewActivity.class.getName().equals(started.getComponent().getClassName());
            }
        });
        String url = shadowOf(page).getNextStartedActivity().toUri(0);
        assertTrue(url, url.contains("findpwd.html"));
        assertNull(Login.getSid());
    }

    @Test
    public void theLastAccountIsOfferedMaskedAndSignsInAsItself() throws Exception {
        AliUserLoginActivity first = open();
        type(first, CrmTestEnv.MEMBER, CrmTestEnv.MEMBER_PASSWORD);
        first.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn).performClick();
        awaitSignedIn();
        Login.logout(env.app);

        final AliUserLoginActivity page = open();
        final EditText account = (EditText) page.findViewById(R.id.aliuser_id_account_frag_member_signin_et);
        CrmTestEnv.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account.getText().length() > 0;
            }
        });
        assertEquals("bu***@example.com", account.getText().toString());
        ((EditText) page.findViewById(R.id.aliuser_id_password_frag_member_signin_et)).setText(CrmTestEnv.MEMBER_PASSWORD);
        page.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn).performClick();

        awaitSignedIn();
    }

    @Test
    public void aRecycledHistoryRowPicksTheAccountItNowShows() throws Exception {
        AliUserLoginActivity page = open();
        AliUserLoginFragment login = (AliUserLoginFragment) page.getSupportFragmentManager().findFragmentByTag("aliuser_login");
        HistoryAccount first = new HistoryAccount();
        first.email = "first@example.com";
        HistoryAccount second = new HistoryAccount();
        second.email = "second@example.com";
        login.mAccountHistoryAdapter.setArrayList(Arrays.asList(first, second));
        Spinner spinner = (Spinner) page.findViewById(R.id.aliuser_id_spinner_ctrl_account_popup);

        // the drop-down list hands the row it showed for the first account back for the second
        View row = login.mAccountHistoryAdapter.getDropDownView(0, null, spinner);
        row = login.mAccountHistoryAdapter.getDropDownView(1, row, spinner);
        row.performClick();

        assertEquals(AccountUtil.hideAccount(second.email),
                ((EditText) page.findViewById(R.id.aliuser_id_account_frag_member_signin_et)).getText().toString());
    }

    @Test
    public void socialLoginAnswersReachTheLoginPage() throws Exception {
        AliUserLoginActivity page = open();
        AliUserLoginFragment login = (AliUserLoginFragment) page.getSupportFragmentManager().findFragmentByTag("aliuser_login");
        SNSService sns = ServiceFactory.getService(SNSService.class);

        // a social account that is not linked yet: the page signs in to link it
        sns.onLoginBind(login, "sns-token-1");
        assertTrue(login.isBindMode());
        assertFalse(page.findViewById(R.id.aliuser_id_account_frag_member_signin_et).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.aliuser_id_forgot_password_frag_member_signin_tv).getVisibility());

        // a social account with another member's email: the change-bind page signs in as that member to link it
        sns.onRebind(login, "{\"email\": \"" + CrmTestEnv.MEMBER + "\", \"snsType\": \"ICBU_GOOGLE\"}", "sns-token-2", "1");
        page.getSupportFragmentManager().executePendingTransactions();
        Fragment changeBind = page.getSupportFragmentManager().findFragmentByTag("aliuser_change_bind");
        View bindPage = changeBind.getView();
        assertEquals(page.getString(R.string.aliuser_change_bind_tip, CrmTestEnv.MEMBER, "google", "google"),
                ((TextView) bindPage.findViewById(R.id.aliuser_id_toast_frag_member_signin)).getText().toString());
        assertEquals(CrmTestEnv.MEMBER, ((EditText) bindPage.findViewById(R.id.aliuser_id_account_frag_member_signin_et)).getText().toString());
        ((EditText) bindPage.findViewById(R.id.aliuser_id_password_frag_member_signin_et)).setText(CrmTestEnv.MEMBER_PASSWORD);
        bindPage.findViewById(R.id.aliuser_id_sign_frag_member_signin_btn).performClick();

        awaitSignedIn();
        String sent = env.server.getStore().received().get(0).bodyText();
        assertTrue(sent, sent.contains("sns-token-2"));
    }

    @Test
    public void theChangeBindPageLinkGoesBackToTheLoginPage() throws Exception {
        AliUserLoginActivity page = open();
        AliUserLoginFragment login = (AliUserLoginFragment) page.getSupportFragmentManager().findFragmentByTag("aliuser_login");
        ServiceFactory.getService(SNSService.class).onRebind(login, "{\"email\": \"" + CrmTestEnv.MEMBER + "\", \"snsType\": \"ICBU_GOOGLE\"}", "sns-token-2", "1");
        page.getSupportFragmentManager().executePendingTransactions();

        page.getSupportFragmentManager().findFragmentByTag("aliuser_change_bind").getView()
                .findViewById(R.id.aliuser_id_login_frag_member_signin_tv).performClick();
        page.getSupportFragmentManager().executePendingTransactions();

        assertNull(page.getSupportFragmentManager().findFragmentByTag("aliuser_change_bind"));
        assertEquals(CrmTestEnv.MEMBER, ((EditText) login.getView().findViewById(R.id.aliuser_id_account_frag_member_signin_et)).getText().toString());
    }
}
