/*
 * Builds the SSL socket factory and hostname verifier for this app's HTTPS connections, choosing
 * between two modes with the flag fixed at construction. In hook mode it uses
 * SpdyFakeSSLSocketFactory and a verifier that accepts any host. Otherwise it builds a
 * SpdySSLSocketFactoryEx from three things: a shared listener that reports certificate failures to
 * AliMonitorConfig, the block-cert setting, and a DynamicTrustManager filled from files in the
 * app's private "cert" directory.
 */
package com.alibaba.intl.android.configuration.network.ssl;

import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.security.CertificateManager;
import android.alibaba.support.security.DynamicTrustManager;
import android.alibaba.support.util.RSAEncryptUtils;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.network.CertVerifyListener;
import com.alibaba.intl.android.network.http.io.SpdyFakeSSLSocketFactory;
import com.alibaba.intl.android.network.http.io.SpdySSLSocketFactoryEx;
import com.alibaba.intl.android.network.http.ssl.SSLBuilder;
import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;

import java.io.File;
import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class DynamicSSLBuilder extends SSLBuilder {

  private Context mApplicationContext;

  private CertVerifyListener mCertVerifyListener;

  private boolean ennableHook;

  public DynamicSSLBuilder(Context applicationContext, boolean ennableHook) {
    this.mApplicationContext = applicationContext;
    this.ennableHook = ennableHook;
  }

  protected SSLSocketFactory newSocketFactoryInstance(boolean isHook) {
    if (ennableHook) {
      return SpdyFakeSSLSocketFactory.getSocketFactory().getSSLSocketFactory();
    }
    // Each call builds a new DynamicTrustManager, so the certificate directory is read again and a
    // new CertificateManager fetch is started every time a factory is made.
    return SpdySSLSocketFactoryEx.getSocketFactory(getCertVerifyListener(),
        NetHttpsConfigUtil.isBlockCertInApp(), obtainDynamicTrustManager()).getSSLSocketFactory();
  }

  protected HostnameVerifier newHostnameVerifier(boolean isHook) {
    if (ennableHook) {
      // hook mode accepts every host
      return new HostnameVerifier() {
        public boolean verify(String host, SSLSession sslSession) {
          return true;
        }
      };
    }
    // Both checks must pass: the host must end with ".alibaba.com" and must also satisfy the
    // platform's default verifier for the session. A null host is rejected before endsWith is
    // reached.
    return new HostnameVerifier() {
      public boolean verify(String host, SSLSession sslSession) {
        return host != null && host.endsWith(".alibaba.com")
            && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
      }
    };
  }

  /**
   * 是否合法证书校验失败
   */
  public CertVerifyListener getCertVerifyListener() {
    // The listener is created on first use and then reused, so every factory built by this
    // instance reports failures through the same object.
    if (mCertVerifyListener == null) {
      mCertVerifyListener = new CertVerifyListener() {
        @Override
        public void CertVerifyFailed(String s) {
          AliMonitorConfig.httpsCertVerifyFailed(s);
        }
      };
    }
    return mCertVerifyListener;
  }

  /**
   * 构建DynamicTrustManager
   */
  private DynamicTrustManager obtainDynamicTrustManager() {
    // cachePath stays null when the directory neither exists nor can be created. In that case the
    // trust manager is returned empty and no fetch is made.
    String cachePath = null;
    File certDir = new File(mApplicationContext.getFilesDir(), "cert");
    if (certDir.exists() || certDir.mkdirs()) {
      cachePath = certDir.getAbsolutePath();
    }
    DynamicTrustManager dynamicTrustManager = new DynamicTrustManager();
    if (!TextUtils.isEmpty(cachePath)) {
      File dir = new File(cachePath);
      // Every regular file directly in the cert directory is registered under its file name.
      // Subdirectories are skipped, and a null listing is treated as empty.
      File[] children = dir.listFiles();
      if (children != null && children.length > 0) {
        for (int i = 0; i < children.length; i++) {
          File file = children[i];
          if (file.exists() && file.isFile()) {
            dynamicTrustManager.addCertificate(file.getName(), file);
          }
        }
      }
      // The CertificateManager receives the same cache path and trust manager. If it throws an
      // IOException, the trace is printed and the trust manager is still returned with the
      // certificates already loaded from disk.
      try {
        final CertificateManager certificateManager =
            new CertificateManager(mApplicationContext, cachePath,
                new RSAEncryptUtils(mApplicationContext), dynamicTrustManager);
        certificateManager.fetchData();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return dynamicTrustManager;
  }

}
