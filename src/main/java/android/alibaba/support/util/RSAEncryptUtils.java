/*
 * Loads a PEM public key from the app's assets once, at construction, and keeps its body for
 * signature checks. getKeyFromFile reads every line, drops the first and last (the PEM header and
 * footer) and joins the rest with "\r". verify then passes that string, with the caller's data and
 * signature, to RSAEncrypt.verify.
 */
package android.alibaba.support.util;

import android.content.Context;

import com.alibaba.intl.android.network.util.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RSAEncryptUtils {
    private String mRsaPublicKeyStr;
    public static final String _DEFAULT_PUBLIC_PATH = "rsa/rsa_public_key.pem";

    public RSAEncryptUtils(Context context) throws IOException {
        mRsaPublicKeyStr = getKeyFromFile(context);
    }

    /**
     * Any failure while opening or reading is caught, logged and turned into null. So the
     * constructor never actually throws from here, and mRsaPublicKeyStr may be null.
     */
    private static String getKeyFromFile(Context context) {
        InputStream inStream = null;
        BufferedReader br = null;
        try {
            String readLine = null;
            StringBuffer sb = new StringBuffer();
            inStream = context.getAssets().open(_DEFAULT_PUBLIC_PATH);
            br = new BufferedReader(new InputStreamReader(inStream));
            List<String> list = new ArrayList<String>();
            while ((readLine = br.readLine()) != null) {
                list.add(readLine);
            }
            br.close();
            //去掉开始和结尾
            for (int i = 1; i < list.size() - 1; i++) {
                sb.append(list.get(i)).append("\r");
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.close(inStream, br);
        }
    }


    public boolean verify(String primaryKey, String signString) throws Exception {
        return RSAEncrypt.verify(primaryKey, mRsaPublicKeyStr, signString);
    }
}
