/*
 * Loads a certificate kept as <loginName>.p12 in the app's private files directory and returns it
 * as decrypted text. getCertContent reads the raw bytes, Base64-encodes them and hands the text to
 * Security Guard's dynamic decryption component. A missing or unreadable file yields null.
 */
package com.obravex.alilang.login.session.db;

import android.content.Context;
import android.util.Base64;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CertContentReader {
    private final Context mContext;

    CertContentReader(Context context) {
        // Holds the application context, so the reader does not keep an Activity alive.
        mContext = context.getApplicationContext();
    }

    public String getCertContent(String loginName) {
        byte[] bytes = readCertContent(loginName);
        return bytes == null ? null : decryptCertContent(bytes);
    }

    private String decryptCertContent(byte[] bytes) {
        // Flag 0 is Base64.DEFAULT, so the encoded text is line-wrapped.
        String data = Base64.encodeToString(bytes, 0);
        SecurityGuardManager sgManager = SecurityGuardManager.getInstance(mContext);
        IDynamicDataEncryptComponent ddeComp = sgManager.getDynamicDataEncryptComp();
        return ddeComp.dynamicDecrypt(data);
    }

    private byte[] readCertContent(String loginName) {
        File certFile = getCertFilename(loginName);
        if (!certFile.exists()) {
            return null;
        }
        byte[] bytes = null;
        InputStream content = null;
        try {
            content = new FileInputStream(certFile);
            // The buffer is sized from the file length and filled by one read call.
            bytes = new byte[(int) certFile.length()];
            content.read(bytes);
        } catch (IOException e) {
            bytes = null;
        } finally {
            if (content != null) {
                try {
                    content.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        return bytes;
    }

    public File getCertFilename(String loginName) {
        // For login name user1 this resolves to <filesDir>/user1.p12.
        return new File(mContext.getFilesDir(), loginName + ".p12");
    }
}
