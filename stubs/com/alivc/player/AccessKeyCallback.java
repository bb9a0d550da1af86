// Stand-in for the live video player SDK, which no registry serves: where the player gets its access key.
package com.alivc.player;

public interface AccessKeyCallback {
    AccessKey getAccessToken();
}
