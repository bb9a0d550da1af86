// Stand-in for the LinkedIn mobile SDK, which no registry serves: the signed-in session.
package com.linkedin.platform;

public class LISession {
    private final AccessToken accessToken;

    LISession(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public boolean isValid() {
        return accessToken != null && accessToken.getExpiresOn() > System.currentTimeMillis();
    }
}
