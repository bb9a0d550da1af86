// Stand-in for the SecurityGuard SDK, which no registry serves: encryption with a key from the settings file.
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {
    /** keyName names the secret in the settings file; null when it is absent or the call fails. */
    String staticSafeEncrypt(int algorithm, String keyName, String data);

    String staticSafeDecrypt(int algorithm, String keyName, String data);
}
