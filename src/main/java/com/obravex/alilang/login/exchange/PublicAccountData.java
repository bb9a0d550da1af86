package com.obravex.alilang.login.exchange;

import com.obravex.alilang.login.network.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * What getUserAccounts answers: {"userAccounts": {"users": [{"account", "available"}, ...]}}.
 */
public class PublicAccountData implements ResponseData {
    public UserAccounts userAccounts = new UserAccounts();

    public static class UserAccounts {
        public List<PublicAccount> users = new ArrayList<PublicAccount>();
    }
}
