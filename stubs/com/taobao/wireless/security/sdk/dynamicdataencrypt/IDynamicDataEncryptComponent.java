// Stand-in for the SecurityGuard SDK, which no registry serves: encryption with a key kept on this device.
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

public interface IDynamicDataEncryptComponent {
    /** Returns the encrypted text, or null when it cannot be encrypted. */
    String dynamicEncrypt(String data);

    /** Returns the plain text, or null when it cannot be decrypted. */
    String dynamicDecrypt(String data);
}
