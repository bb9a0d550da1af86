// Stand-in for the login SDK, which no registry serves: the SDK's secure store of the login history (kept in the
// app's private preferences) and the device data that goes out with a login as risk-control info.
package com.ali.user.mobile.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardManagerWraper {

    private static final String PREFS = "aliuser_login_history";

    /**
     * What the device tells the server about itself with a login.
     */
    public static Map<String, String> buildWSecurityData() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("utdid", AppInfo.getInstance().getUtdid());
        data.put("deviceId", DataProviderFactory.getDataProvider().getDeviceId());
        data.put("t", String.valueOf(System.currentTimeMillis()));
        return data;
    }

    public static synchronized LoginHistory getLoginHistory() {
        LoginHistory history = new LoginHistory();
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return history;
        }
        try {
            JSONArray array = new JSONArray(prefs.getString("accounts", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                HistoryAccount account = new HistoryAccount();
                account.userInputName = o.optString("userInputName", null);
                account.email = o.optString("email", null);
                account.userId = o.optString("userId", null);
                account.tokenKey = o.optString("tokenKey", null);
                history.accountHistory.add(account);
            }
        } catch (Exception e) {
            history.accountHistory.clear();
        }
        history.index = prefs.getInt("index", history.accountHistory.size() - 1);
        return history;
    }

    /**
     * The stored account whose typed name or email is the given account, or null.
     */
    public static synchronized HistoryAccount matchHistoryAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        for (HistoryAccount historyAccount : getLoginHistory().accountHistory) {
            if (account.equals(historyAccount.userInputName) || account.equals(historyAccount.email)) {
                return historyAccount;
            }
        }
        return null;
    }

    /**
     * Puts the account at the end of the history (replacing an older entry for the same name) and
     * makes it the last one used.
     */
    public static synchronized void saveHistoryAccount(HistoryAccount account) {
        if (account == null || TextUtils.isEmpty(account.userInputName)) {
            return;
        }
        LoginHistory history = getLoginHistory();
        removeByName(history, account.userInputName);
        history.accountHistory.add(account);
        store(history.accountHistory.size() - 1, history);
    }

    public static synchronized void removeHistoryAccount(HistoryAccount account) {
        if (account == null) {
            return;
        }
        LoginHistory history = getLoginHistory();
        if (removeByName(history, account.userInputName)) {
            store(history.accountHistory.size() - 1, history);
        }
    }

    private static boolean removeByName(LoginHistory history, String name) {
        for (int i = 0; i < history.accountHistory.size(); i++) {
            if (TextUtils.equals(name, history.accountHistory.get(i).userInputName)) {
                history.accountHistory.remove(i);
                return true;
            }
        }
        return false;
    }

    private static void store(int index, LoginHistory history) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (HistoryAccount account : history.accountHistory) {
                JSONObject o = new JSONObject();
                o.put("userInputName", account.userInputName);
                o.put("email", account.email);
                o.put("userId", account.userId);
                o.put("tokenKey", account.tokenKey);
                array.put(o);
            }
        } catch (Exception e) {
            return;
        }
        prefs.edit().putString("accounts", array.toString()).putInt("index", index).commit();
    }

    private static SharedPreferences prefs() {
        Context context = DataProviderFactory.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
