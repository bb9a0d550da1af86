// Stand-in for the LinkedIn mobile SDK, which no registry serves: a signed-in member's access token.
package com.linkedin.platform;

public class AccessToken {
    private final String value;
    private final long expiresOn;

    public AccessToken(String value, long expiresOn) {
        this.value = value;
        this.expiresOn = expiresOn;
    }

    public String getValue() {
        return value;
    }

    public long getExpiresOn() {
        return expiresOn;
    }
}
