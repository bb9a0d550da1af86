// Stand-in for the login SDK, which no registry serves: the login history: the accounts that logged in on this
// device and the index of the last one.
package com.ali.user.mobile.rpc;

import java.util.ArrayList;
import java.util.List;

public class LoginHistory {
    public List<HistoryAccount> accountHistory = new ArrayList<HistoryAccount>();
    public int index = -1;
}
