// Stand-in for the login SDK, which no registry serves: Base64 decoding, handed on to android.util.Base64.
package com.taobao.login4android.session.encode;

public class Base64 {

    public static byte[] decodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
