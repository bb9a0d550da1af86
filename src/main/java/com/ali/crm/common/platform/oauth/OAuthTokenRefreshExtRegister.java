/*
 * Process-wide set of extra reply field names that parseTokenFromResponse copies into each
 * refreshed token; register adds them, and duplicate names are collapsed by the HashSet.
 */
package com.ali.crm.common.platform.oauth;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OAuthTokenRefreshExtRegister {

    private static final Set<String> tokenExtKey = new HashSet<String>();

    /**
     * Returns the live set itself, so names registered later are visible to earlier callers.
     */
    public static Set<String> getExtKeySet(){
        return tokenExtKey;
    }

    public static synchronized void register(List<String> extKeys){
        for(String key : extKeys){
            tokenExtKey.add(key);
        }
    }
}
