/*
 * Fetches a dynamic certificate descriptor from the server and downloads the zip it links to when
 * its version is newer than the one stored locally. Each file extracted from the zip is fed to a
 * DynamicTrustManager. fetchData posts to the main looper, which starts FetchTask, and FetchTask
 * hands its result to onFetchCert. onFetchCert compares versions and starts a DownloadCertTask. On
 * download success the file's MD5 is checked against the descriptor's signed md5, the zip is
 * unpacked into mCertDir, and each entry is added as a certificate. The version is stored only
 * after verification and unzipping both return true, so a failure leaves the old version in place
 * and the next fetch tries again.
 */
package android.alibaba.support.security;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.base.service.biz.BizNetWorkConfig;
import android.alibaba.support.base.service.pojo.DynamicCertificate;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.MD5Utils;
import android.alibaba.support.util.RSAEncryptUtils;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.util.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// 管理各类bu_name的服务器证书的下载，解压，新增到trustmanager中去
public class CertificateManager {

    public static final String TAG = "CertificateManager";

    /**
     * Directory the zip entries are written into; each entry name is resolved against it after
     * "../" is stripped.
     */
    private String mCertDir;
    private Context mContext;
    /**
     * Checks the downloaded file's MD5 against the signed value carried in the descriptor.
     */
    private RSAEncryptUtils mRASEncryptUtils;
    /**
     * Receives every extracted file as a certificate, keyed by its entry name.
     */
    private DynamicTrustManager mDynamicTrustManager;

    /**
     * Bound to the main looper, so fetchData can be called from any thread while FetchTask is
     * always started from the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public CertificateManager(Context context,
                              String certDir,
                              RSAEncryptUtils rsaEncryptUtils,
                              DynamicTrustManager dynamicTrustManager) {
        mContext = context;
        mCertDir = certDir;
        mRASEncryptUtils = rsaEncryptUtils;
        mDynamicTrustManager = dynamicTrustManager;
    }


    /**
     * 开始获取动态证书数据,在主线程执行
     */
    public void fetchData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                new FetchTask().execute(2, new String[0]);
            }
        });
    }

    class FetchTask extends AsyncTask<String, String, DynamicCertificate> {

        @Override
        protected DynamicCertificate doInBackground(String... params) {
            // Stays null when the request throws, and onFetchCert treats null as nothing to do.
            DynamicCertificate dynamicCertificates = null;
            try {
                dynamicCertificates = BizNetWorkConfig.getInstance().getDynamicCertificate();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return dynamicCertificates;
        }

        @Override
        protected void onPostExecute(DynamicCertificate dynamicCertificates) {
            super.onPostExecute(dynamicCertificates);
            onFetchCert(dynamicCertificates);
        }
    }

    /**
     * A null descriptor ends the flow here; otherwise a download starts only when
     * isCertNeedDownload reports a newer version.
     */
    void onFetchCert(DynamicCertificate dynamicCertificates) {
        LogUtil.d(TAG, "onFetchCert");
        if (dynamicCertificates != null) {
            LogUtil.d(TAG, "onFetchCert start: ");
            if (isCertNeedDownload(dynamicCertificates)) {
                new DownloadCertTask(dynamicCertificates).download();
            }
        }
    }

    /**
     * The stored version is kept per appkey under "CertVersion" + appkey and defaults to 0 when
     * absent. With stored 3 and server version 4 this returns true. With 4 and 4, or with nothing
     * stored and server version 0, it returns false, so a descriptor needs a version above 0 to be
     * downloaded the first time.
     */
    boolean isCertNeedDownload(DynamicCertificate certificate) {
        String key = "CertVersion" + certificate.appkey;

        int version = AppCacheSharedPreferences.getCacheInteger(
                mContext,
                key,
                0
        );

        if (version < certificate.version) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Called only after a verified zip has been unpacked, so the next isCertNeedDownload for the
     * same appkey and version returns false.
     */
    void setCertDownloaded(DynamicCertificate certificate){
        String key = "CertVersion" + certificate.appkey;
        AppCacheSharedPreferences.putCacheInteger(
                mContext,
                key,
                certificate.version
        );
    }

    /**
     * Holds the descriptor for one download and acts as that download's callback. onSuccess starts
     * verification and unpacking; onFailure only logs, leaving the stored version unchanged so a
     * later fetch retries.
     */
    class DownloadCertTask implements FileCallback<String, File> {

        DynamicCertificate mCertificate;

        public DownloadCertTask(DynamicCertificate certificate) {
            mCertificate = certificate;
        }

        public void download() {
            // 开始下载
            Fs2DownloadTask task = FileTransportInterface.getInstance().createFs2DownloadTask();
            task.setDownloadUrl(mCertificate.fileLink);
            task.setCallback(this);
            task.asyncStart();
        }


        /**
         * Verification must pass before unpacking, so no file from an unverified zip reaches the
         * trust manager. unzipFile reports true once the archive has been read through, even if
         * writing a single entry failed, and that is enough to record the version.
         */
        void onDownloadSuccess(File file) {
            if (!verify(file)) {
                LogUtil.d(TAG, "verify download file error");
                return;
            } else {
                LogUtil.d(TAG, "verify download file ok");
            }

            if (unzipFile(file)) {
                LogUtil.d(TAG, "upzip download file ok");
                setCertDownloaded(mCertificate);
            } else {
                LogUtil.d(TAG, "upzip download file error");
            }
        }

        /**
         * Computes the file's MD5 string and passes it with mCertificate.md5 to
         * mRASEncryptUtils.verify; any exception, including an I/O error while hashing, yields
         * false.
         */
        private boolean verify(File file) {
            try {
                String md5 = MD5Utils.getFileMD5String(file);
                LogUtil.d(TAG, "md5: " +md5);
                return mRASEncryptUtils.verify(md5,mCertificate.md5);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onStart(FileTask task, String param) {

        }

        @Override
        public void onUpdate(FileTask task, String param, long total, long progress) {

        }

        @Override
        public void onSuccess(FileTask task, String param, File result) {
            LogUtil.d(TAG, "download zip file success");
            onDownloadSuccess(result);
        }

        @Override
        public void onFailure(FileTask task, String param, Throwable error) {
            LogUtil.d(TAG, "download zip file failed");
            error.printStackTrace();
        }
    }

    // 解压文件
    boolean unzipFile(File zipFile) {
        // Returns false for a null file. Otherwise it returns true once every entry has been read,
        // and false only when opening or reading the archive throws. The zip is deleted in the
        // finally block whenever a file was given, whatever the outcome.
        if (zipFile != null) {
            ZipInputStream inZip = null;
            try {
                inZip = new ZipInputStream(new FileInputStream(zipFile));
                LogUtil.d(TAG, "start unzip");
                ZipEntry entry = null;
                while ((entry = inZip.getNextEntry()) != null) {
                    String zipEntryName = entry.getName();
                    LogUtil.d(TAG,"entry name: " + zipEntryName);
                    // Removes every "../" sequence from the entry name before it is joined to
                    // mCertDir; for example "../../a.cer" becomes "a.cer". The cleaned name is
                    // also the alias given to the trust manager.
                    zipEntryName = zipEntryName.replaceAll("\\.\\./", "");
                    // 解压后的文件名
                    File certFile = new File(mCertDir, zipEntryName);

                    BufferedOutputStream bos = null;
                    try {
                        // A name containing a subdirectory needs that directory to exist under
                        // mCertDir; otherwise the constructor throws, the inner catch skips this
                        // entry and unpacking continues.
                        bos = new BufferedOutputStream(new FileOutputStream(certFile));
                        int b;
                        // read() returns -1 at the end of the current entry, not of the archive,
                        // so this loop copies exactly one entry.
                        while ((b = inZip.read()) != -1) {
                            bos.write(b);
                        }
                        bos.flush();
                        LogUtil.d(TAG, "certFile: " + certFile.getAbsolutePath());
                        // 添加到动态证书中
                        addCertificate(zipEntryName,certFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        IOUtils.close(bos);
                    }

                }
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(inZip);
                zipFile.delete();
            }


        }

        return false;

    }

    /**
     * An entry with the same name as an earlier one replaces that earlier certificate in the trust
     * manager's map.
     */
    void addCertificate(String name, File file) {
        mDynamicTrustManager.addCertificate(name,file);
    }

}
