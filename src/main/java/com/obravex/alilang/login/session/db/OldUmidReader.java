/*
 * Recovers a previously stored umid from older locations. readUmid first tries two system settings
 * entries, read only when WRITE_SETTINGS is granted, then a file under .SystemConfig on external
 * storage. Each source supplies a hex string, which EncryptUtils.hexToBytes turns into bytes, and
 * a second string, and both go to EncryptUtils.decodeByAes. The first non-empty result is
 * returned, otherwise null. getUmidFromCert instead takes the umid from a PKCS#12 certificate's
 * subject name.
 */
package com.obravex.alilang.login.session.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.utils.EncryptUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

class OldUmidReader {
    private static final String UUID_KEY = "daxbeffGk";
    private static final String GENERATE_ENCRY_KEY = "deaxbdfx";

    private final Context mContext;

    OldUmidReader(Context context) {
        mContext = context.getApplicationContext();
    }

    String readUmid() {
        return isExistValidUmid(mContext);
    }

    private static String isExistValidUmid(Context context) {
        String uuid_key;
        String generate_key;
        if (isCheckPermission(context)) {
            // uuid_key receives the GENERATE_ENCRY_KEY setting, which is hex-decoded, and
            // generate_key receives the UUID_KEY setting, which goes to decodeByAes.
            uuid_key = getString(context, GENERATE_ENCRY_KEY);
            generate_key = getString(context, UUID_KEY);
            if (!TextUtils.isEmpty(uuid_key) && !TextUtils.isEmpty(generate_key)) {
                // Any decoding exception is swallowed, so the external file is still tried.
                try {
                    byte[] random = EncryptUtils.hexToBytes(uuid_key);
                    if (random != null) {
                        String realUuid = EncryptUtils.decodeByAes(random, generate_key);
                        if (!TextUtils.isEmpty(realUuid)) {
                            return realUuid;
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }

        // Read only when external storage is mounted; the file name suffix comes from
        // LoginContext.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + ".SystemConfig" + File.separator + LoginContext.getInstance().getUmidFileSufix();
            File file = new File(path);
            String uuidFile = null;
            if (file.exists()) {
                try {
                    InputStream inputStream = new FileInputStream(file);
                    byte[] buffer = new byte[(int) file.length()];
                    inputStream.read(buffer);
                    inputStream.close();
                    // The text has the form hexKey@value; ab12@Q9xZ splits into hex ab12 and value
                    // Q9xZ. Without an @ the index 1 lookup throws, and the catch ends in a null
                    // result.
                    String customIdStr = new String(buffer);
                    uuid_key = customIdStr.split("@")[0];
                    uuidFile = customIdStr.split("@")[1];
                    byte[] random = EncryptUtils.hexToBytes(uuid_key);
                    if (random != null) {
                        String realUuid = EncryptUtils.decodeByAes(random, uuidFile);
                        if (!TextUtils.isEmpty(realUuid)) {
                            return realUuid;
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }
        return null;
    }

    //检查权限
    private static boolean isCheckPermission(Context context) {
        // Settings entries are read only when this app or its caller holds WRITE_SETTINGS.
        if (context.checkCallingOrSelfPermission("android.permission.WRITE_SETTINGS") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private static String getString(Context context, String Key) {
        String strValue = null;
        try {
            // A missing key gives null, and so does any exception from the resolver.
            strValue = Settings.System.getString(context.getContentResolver(), Key);
        } catch (Exception e) {
            strValue = null;
        }
        return strValue;
    }

    public String getUmidFromCert(String certPassword, String certContent) {
        // Decoding happens outside the try, so malformed Base64 throws IllegalArgumentException to
        // the caller.
        final InputStream fileInputStream = new ByteArrayInputStream(Base64.decode(certContent, Base64.DEFAULT));
        if (fileInputStream != null) {
            try {
                final KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(fileInputStream, certPassword.toCharArray());
                // Walks aliases until a key entry with an X.509 certificate appears, then returns
                // the second |-separated part of its subject name; CN=a|b|c gives b. A wrong or
                // null password, or a subject without |, is caught and printed, and the method
                // returns null.
                final Enumeration<String> en = ks.aliases();
                while (en.hasMoreElements()) {
                    final String alias = en.nextElement();
                    if (ks.isKeyEntry(alias)) {
                        final Certificate certificate = ks.getCertificate(alias);
                        if (certificate instanceof X509Certificate) {
                            final String subjectName = ((X509Certificate) certificate).getSubjectDN().getName();
                            final String[] serial = subjectName.split("\\|");
                            return serial[1]; //取umid
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs on every path, including the early return.
                    fileInputStream.close();
                } catch (IOException e) {

                }
            }
        }
        return null;
    }
}
