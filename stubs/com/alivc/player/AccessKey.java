// Stand-in for the live video player SDK, which no registry serves: the access id and key that the app gives.
package com.alivc.player;

public class AccessKey {
    private final String accessId;
    private final String accessKey;

    public AccessKey(String accessId, String accessKey) {
        this.accessId = accessId;
        this.accessKey = accessKey;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getAccessKey() {
        return accessKey;
    }
}
