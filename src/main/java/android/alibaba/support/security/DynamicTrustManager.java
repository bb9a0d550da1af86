/*
 * Accepts a server chain only if one of its certificates is signed by a certificate held in
 * mCertMap and every certificate below it links up to that one. checkServerTrusted walks from the
 * chain's last element towards the leaf and tries each held key on the current certificate. On a
 * match it asks isChainLinked to check the lower part of the chain. addCertificate parses files as
 * X.509 into the map.
 */
package android.alibaba.support.security;

import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import com.alibaba.intl.android.network.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.X509TrustManager;

public class DynamicTrustManager implements X509TrustManager {


    private static final String TAG = "DynamicTrustManager";

    /**
     * Created on the first addCertificate call and reused afterwards.
     */
    private CertificateFactory mCertificateFactory = null;
    private Map<String, Certificate> mCertMap = new ConcurrentHashMap<>();

    public DynamicTrustManager() {

    }


    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
            throws CertificateException {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
            throws CertificateException {

        LogUtil.d(TAG, "https verify begin");
        String error = "";
        if (x509Certificates == null || x509Certificates.length == 0
                || x509Certificates[0].getSubjectX500Principal().getName() == null) {
            LogUtil.d(TAG, "https verify failed: empty certificate chain");
            throw new CertificateException("empty certificate chain");
        }
        {
            // checkValidity throws for any certificate outside its validity period, which ends the
            // whole check even if a lower certificate would have matched.
            for (int i = x509Certificates.length - 1; i >= 0; i--) {

                X509Certificate x509Certificate = x509Certificates[i];
                x509Certificate.checkValidity();
                // isVerified becomes false when a held key verifies this certificate; it stays
                // true when no key matches or the map is empty.
                boolean isVerified = true;
                // Each certificate iterates its own copy, so additions made during the check do
                // not change the keys being tried.
                Map<String, Certificate> temp = new HashMap<String, Certificate>(mCertMap);
                for (Iterator<String> iterator = temp.keySet().iterator(); iterator.hasNext(); ) {
                    String alias = iterator.next();
                    try {
                        x509Certificate.verify(temp.get(alias).getPublicKey());
                        isVerified = false;
                        break;
                    } catch (Exception e) {
                        error = e.getMessage();
                        isVerified = true;
                    }
                }
                // A match counts only if the chain from the leaf up to index i links; otherwise
                // the error is recorded and the next lower certificate is tried.
                if (!isVerified) {
                    if (isChainLinked(x509Certificates, i)) {
                        LogUtil.d(TAG, "https verify success!");
                        return;
                    }
                    error = "certificate chain is not linked";
                }
            }
            // The message is the last failure seen, or empty when the map held no certificates.
            LogUtil.d(TAG, "https verify failed:" + error);
            throw new CertificateException(error);

        }
    }


    /**
     * Checks certificates 0 to last-1: each must be within its validity period, its issuer
     * chain[j+1] must be a CA (getBasicConstraints returns -1 otherwise), and it must verify with
     * that issuer's key. For [leaf, intermediate, root] matched at index 2, this checks leaf
     * against intermediate, then intermediate against root. With last 0 it returns true. Any
     * exception yields false.
     */
    private static boolean isChainLinked(X509Certificate[] chain, int last) {
        try {
            for (int j = 0; j < last; j++) {
                chain[j].checkValidity();
                if (chain[j + 1].getBasicConstraints() < 0) {
                    return false;
                }
                chain[j].verify(chain[j + 1].getPublicKey());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An empty alias or a null file is ignored. A read or parse failure is printed and leaves the
     * map unchanged, and a repeated alias replaces the earlier certificate.
     */
    public void addCertificate(String aliass, File file) {

        if (TextUtils.isEmpty(aliass) || file == null) {
            return;
        }

        LogUtil.d(TAG, "addCertificate: " + aliass);

        try {

            if (mCertificateFactory == null) {
                mCertificateFactory = CertificateFactory.getInstance("X.509");
            }

            InputStream is = null;
            try {
                is = new FileInputStream(file);
                Certificate certificate = mCertificateFactory.generateCertificate(is);
                mCertMap.put(aliass, certificate);
                LogUtil.d(TAG, "addCertificate: " + aliass);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(is);
            }

        } catch (CertificateException e) {
            e.printStackTrace();
        }
    }
}
