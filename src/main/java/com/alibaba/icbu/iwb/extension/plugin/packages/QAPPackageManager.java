/*
 * Deploys app resource packages on disk and answers lookups against them. It unzips full,
 * incremental, debug or bundled-asset zip packages into directories built as cache root,
 * "packages", MD5 of the space id, MD5 of the app id, and then a version string or "debug". After
 * a non-debug unzip succeeds, it deletes every sibling directory except the new one and the debug
 * one. After a full deploy, the package's META-INF/QAP_INDEX.LIST is decrypted through the
 * security guard adapter, parsed into a map from relative path to MD5, and cached per file path,
 * so completeness checks and page MD5 checks can reuse it. One shared instance holds that cache
 * and a lazily chosen root folder for local zip files.
 */
package com.alibaba.icbu.iwb.extension.plugin.packages;

import android.content.res.AssetManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.adapter.IQAPSecurityGuardAdapter;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.exceptions.RegisterAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPSpace;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPPackageDownloader;
import com.alibaba.icbu.iwb.extension.plugin.download.UpdateCallback;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IOUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;
import com.alibaba.icbu.iwb.extension.util.StringEmptyUtils;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class QAPPackageManager {

    //QAP中驻留的前端资源包路径
    protected static final String DEPLOYED_PACKAGE_SPACE_PATH_FORMAT = "%1$s/packages/%2$s/";
    /**
     * Appended with new File(dir, path); java.io.File resolves a child with a leading slash
     * against the parent, so this still points inside the package directory.
     */
    public static final String DEPLOYED_PACKAGE_INDEX_FILE_RELATIVE_PATH = "/META-INF/QAP_INDEX.LIST";
    /**
     * Folder name for local zip copies, placed under the external cache, external storage or
     * internal files directory by lazyInit.
     */
    private static final String BUNDLE_DIRECTORY = ".pkg";

    /**
     * Created eagerly; the private constructor keeps this the only instance, so the index cache
     * and the zip root are shared by every caller.
     */
    private static QAPPackageManager sInstance = new QAPPackageManager();

    private String mTAG = "QAPPackageManager";

    /**
     * Keyed by the absolute path of an index list file. Keys are weak, so an entry can disappear
     * once its key string is collected; readers therefore call cacheIndexListFile before each
     * lookup, and it reloads on a miss.
     */
    private WeakHashMap<String, Map<String/* relative path */, String/* md5 */>> mIndexListCache = new WeakHashMap<String, Map<String, String>>();

    private QAPPackageManager() {
    }

    public static QAPPackageManager getInstance() {
        return sInstance;
    }

    /**
     * 解压应用包的debug离线包
     *
     * @param app
     * @param packageZipFile
     */
    @Nullable
    @WorkerThread
    public QAPPackageManager.UnzipResult deployFullDebugPackage(QAPApp app, File packageZipFile) {
        // Debug deploys always unzip into the fixed "debug" directory, whatever package version
        // the app carries.
        return deployFullPackage(app, packageZipFile, true);
    }

    /**
     * 解压应用包的离线包
     *
     * @param app
     * @param packageZipFile 压缩包文件
     */
    @Nullable
    @WorkerThread
    public QAPPackageManager.UnzipResult deployFullPackage(QAPApp app, File packageZipFile) {
        return deployFullPackage(app, packageZipFile, false);
    }

    /**
     * When isDebug is true, packageCVersion is ignored and the "debug" directory is returned.
     */
    public File getDeployDirectory(String spaceId, String appId, String packageCVersion, boolean isDebug) {
        return isDebug ? getDebugPackageDirectory(spaceId, appId) : getPackageDirectory(spaceId, appId, packageCVersion);
    }

    /**
     * 解压应用包的离线包
     *
     * @param app                QAPApp 元数据
     * @param packageZipFile     压缩包文件
     * @param isDeployDebugFiles 是否是debugjson对应的解压逻辑
     */
    private QAPPackageManager.UnzipResult deployFullPackage(QAPApp app, File packageZipFile, boolean isDeployDebugFiles) {
        // The first pass keeps the zip (deleteZip false), so it can be unzipped again if the
        // completeness check below throws.
        QAPPackageManager.UnzipResult result = deployAndClean(app.getSpaceId(), app.getId(),
            app.getPackageMD5(), packageZipFile, isDeployDebugFiles, false);

        if (result != null && result.success && result.absPath != null && result.absPath.exists()) {
            try {
                checkUnzipDir(result.absPath);
            } catch (Exception e) {
                IWBLogUtils.e(mTAG, "" + e.getMessage(), e);
                // The retry uses the public overload, which deletes the zip itself after
                // unzipping; its result replaces the first one and is not checked again.
                result = deployAndClean(app.getSpaceId(), app.getId(), app.getPackageMD5(), packageZipFile, isDeployDebugFiles);
                IWBLogUtils.e(mTAG, "重试解压。");
            }
        }
        // Removes the zip that the first pass kept. After a failed deploy the zip stays on disk.
        if (result != null && result.success) {
            packageZipFile.delete();
        }

        // Iconfonts are cached only for a deployed directory that exists and an app with non-empty
        // QAP JSON. Parse or cache errors are only logged and don't change the result.
        if (result != null && result.success && result.absPath != null && result.absPath.exists()) {
            String qapJsonStr = app.getQAPJson();
            if (!TextUtils.isEmpty(qapJsonStr)) {
                QAPJsonParser jsonParser = new QAPJsonParser(IWB.getApplication(), app.getSpaceId(), app.getId());
                try {
                    QAPJson qapJson = jsonParser.parse(qapJsonStr);
                    FileUtils.cacheIconfont(result.absPath, qapJson.getIconfontsMap());
                } catch (Exception e) {
                    IWBLogUtils.e(mTAG, "Deploy icon font 失败 !", e);
                }
            }
        }
        return result;
    }

    /**
     * 将老的主离线包目录拷贝到增量离线包MD5值对应的目录下，再将增量压缩包解压到该目录
     *
     * @param spaceId              spaceId
     * @param appId                appId
     * @param oldPackageCVX           老的主离线包的MD5
     * @param incrementPackageCVX     增量离线包的md5
     * @param incrPackageZipFile   增量离线包文件
     */
    public QAPPackageManager.UnzipResult deployIncrementAndClean(String spaceId, final String appId, String oldPackageCVX, String incrementPackageCVX, File incrPackageZipFile) {
        // Starts as success false with no path, which is what callers get when the zip is
        // unusable.
        final QAPPackageManager.UnzipResult result = new QAPPackageManager.UnzipResult();
        if (incrPackageZipFile != null && incrPackageZipFile.exists()
            && incrPackageZipFile.isFile() && incrPackageZipFile.canRead()) {

            // The base package directory, whose files seed the merge.
            File oldDir = getPackageDirectory(spaceId, appId, oldPackageCVX);//老的主离线包解压目录
            // Named after the incremental package version; deployIncrementPackage later renames it
            // to the new full version.
            final File incrementDir = getPackageDirectory(spaceId, appId, incrementPackageCVX);//增量包增量及和老的主离线包合并之后的新解压目录

            IWBLogUtils.d(appId, "Start unzip QAP App package:" + appId + "[" + incrPackageZipFile + "] 到:[" + incrementDir + "]...");
            String unzipRst = "false";

            // Order matters: base files are copied first, and then the increment zip is unzipped
            // over them, so its entries add to or replace the base files.
            try {
                //将老的主离线包的文件拷贝到新的空目录。
                IOUtils.copyFiles(oldDir, incrementDir);
                unzipRst = IOUtils.unzip(incrPackageZipFile, incrementDir);//增量包增量合并

                // The increment zip is deleted only when both the copy and the unzip return
                // without throwing; after a failure it stays.
                incrPackageZipFile.delete();//删除增量压缩包
                result.success = true;
                result.absPath = incrementDir;
            } catch (Exception e) {
                result.success = false;
                // For example an IOException with message "x" and no cause gives
                // "IOException_x_null".
                result.errorMsg = e.getClass().getSimpleName() + "_" + e.getMessage() + "_" + e.getCause();
                result.stackPrint = Log.getStackTraceString(e);
                IWBLogUtils.e(appId, "unzip file 失败:", e);
            } finally {
                IWBLogUtils.d(appId, "Unzip 成功, result is：" + unzipRst);
            }

            try {
                // Sibling cleanup runs only when the unzip returned the string "true". It removes
                // every directory under the app folder except the merged one and "debug", which
                // includes the old base directory.
                if (TextUtils.equals(unzipRst, "true")) {
                    File[] subFiles = incrementDir.getParentFile().listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return !incrementDir.getName().equals(filename) && !DEBUG_PACKAGE_PATH.equals(filename);
                        }
                    });
                    if (subFiles != null) {
                        for (File file : subFiles) {
                            FileUtils.removeFile(file);//删除老解压目录的主离线包
                        }
                    }
                } else {
                    // On any other unzip result, the partly merged directory is removed so an
                    // incomplete package isn't left on disk.
                    IWBLogUtils.e(appId, "Unzip file 失败，remove dir: " + incrementDir);
                    if (incrementDir.exists()) {
                        FileUtils.removeFile(incrementDir);//解压空目录不合法
                    }
                }
            } catch (Exception e) {
                IWBLogUtils.e(appId, "Remove old qap directories 失败:", e);
            }
        } else {
            // A null, missing, non-file or unreadable zip leaves success false and records only
            // this message.
            result.errorMsg = "ZipFile:" + incrPackageZipFile + " not correct!";
        }
        return result;
    }

    /**
     * Unlike the private variant used for the first full-deploy pass, this one always deletes the
     * zip after a successful unzip.
     */
    public QAPPackageManager.UnzipResult deployAndClean(String spaceId, final String appId, String packageVersion, File packageZipFile, boolean isDeployDebugFiles) {
        return deployAndClean(spaceId, appId, packageVersion, packageZipFile, isDeployDebugFiles, true);
    }

    private QAPPackageManager.UnzipResult deployAndClean(String spaceId, final String appId, String packageVersion, File packageZipFile, boolean isDeployDebugFiles, boolean deleteZip) {
        // Defaults to success false; the fields are filled below only when the zip is usable.
        final QAPPackageManager.UnzipResult result = new QAPPackageManager.UnzipResult();
        if (packageZipFile != null && packageZipFile.exists()
                && packageZipFile.isFile() && packageZipFile.canRead()) {
            final File unzipDirectory;

            // Debug deploys target "<app>/debug"; otherwise the target is
            // "<app>/<packageVersion>".
            if (isDeployDebugFiles) {
                unzipDirectory = getDebugPackageDirectory(spaceId, appId);
            } else {
                unzipDirectory = getPackageDirectory(spaceId, appId, packageVersion);
            }

            IWBLogUtils.d(appId, "Start unzip QAP App package:" + appId
                    + "[" + packageZipFile + "] 到:[" + unzipDirectory + "]...");
            String unzipRst = "false";

            try {
                if (unzipDirectory != null) {
                    if (!unzipDirectory.exists()) {
                        unzipDirectory.mkdirs();
                    } else {
                        File[] chlds = unzipDirectory.listFiles();
                        if (chlds != null && chlds.length == 0) {
                        }
                    }
                }
                // Makes sure the target directory exists before the unzip writes into it.
                if(unzipDirectory != null && !unzipDirectory.exists()){
                    unzipDirectory.mkdirs();
                }
                // success is set to true whenever the unzip doesn't throw. The returned string
                // goes into errorMsg, and the cleanup below acts on whether it equals "true".
                unzipRst = IOUtils.unzip(packageZipFile, unzipDirectory);
                if (deleteZip) {
                    packageZipFile.delete();
                }
                result.success = true;
                result.absPath = unzipDirectory;
                result.errorMsg = unzipRst;
            } catch (Exception e) {
                result.success = false;
                result.errorMsg = e.getClass().getSimpleName() + "_" + e.getMessage() + "_" + e.getCause();
                result.stackPrint = Log.getStackTraceString(e);
                IWBLogUtils.e(appId, "unzip file 失败:", e);
            } finally {
                IWBLogUtils.d(appId, "Unzip 成功, result is：" + unzipRst);
            }

            try {
                if (TextUtils.equals("true", unzipRst)) {
                    // Debug deploys never remove sibling directories, so the versioned packages
                    // beside them survive.
                    if (!isDeployDebugFiles) {//debug离线包，不再进行删除
                        // For example, deploying version "v2" into an app folder holding "v1",
                        // "v2" and "debug" deletes only "v1".
                        File[] subFiles = unzipDirectory.getParentFile().listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return !unzipDirectory.getName().equals(filename) && !DEBUG_PACKAGE_PATH.equals(filename);
                            }
                        });
                        if (subFiles != null) {
                            for (File file : subFiles) {
                                FileUtils.removeFile(file);
                            }
                        }
                    }
                } else {
                    IWBLogUtils.e(appId, "Unzip file 失败，remove dir: " + unzipDirectory);
                    // After a failed unzip the target directory is removed, so getPackageDirectory
                    // won't later find a partial package.
                    if (unzipDirectory.exists()) {
                        FileUtils.removeFile(unzipDirectory);
                    }
                }
            } catch (Exception e) {
                IWBLogUtils.e(appId, "Remove old qap directories 失败:", e);
            }
        } else {
            result.errorMsg = "ZipFile:" + packageZipFile + " not correct!";
        }
        return result;
    }

    /**
     * 增量包部署离线包流程, 增量离线包和主离线包合并成增量离线包，
     *
     * @param spaceId
     * @param appId
     * @param oldPackageCVersion         老的主离线包的MD5
     * @param newPackageCVersion         最新的主离线包的MD5
     * @param incrementPackageCVersion   增量包的MD5
     * @param incrPackageZipFile         增量离线包
     * @return
     */
    public QAPPackageManager.UnzipResult deployIncrementPackage(String spaceId, String appId, String oldPackageCVersion, String newPackageCVersion, String incrementPackageCVersion, File incrPackageZipFile) {
        // Merges base and increment into a directory named after the incremental version, and
        // removes the other version directories.
        QAPPackageManager.UnzipResult unzipRst = deployIncrementAndClean(spaceId, appId, oldPackageCVersion, incrementPackageCVersion, incrPackageZipFile);

        if(QAPDebugger.getLogLevel()<= Log.DEBUG) {
            IWBLogUtils.d(appId, "Deploy increment package,spaceId: " + spaceId + ", appId: "
                    + appId + ",oldCVersion: " +  oldPackageCVersion + ", newCVersion: " +  newPackageCVersion + ", unzip to old directory result: " + unzipRst);
        }


        // Continues only when the merged directory exists, even if success is false.
        if (unzipRst != null && unzipRst.absPath != null && unzipRst.absPath.exists()) {
            // A sibling of the merged directory named after the new full version, which callers
            // look up later by that version.
            File newDir = new File(unzipRst.absPath.getParentFile(), newPackageCVersion);//最新主离线包目录
            // On a failed rename the method falls through and returns null, although the merged
            // directory stays on disk under the incremental version name.
            if (unzipRst.absPath.renameTo(newDir)) {//合并之后解压目录改名称
                if (QAPDebugger.getLogLevel() <= Log.DEBUG) {
                    IWBLogUtils.d(appId, "Deploy increment package, rename old dir to new dir 成功:" + newPackageCVersion);
                }

                unzipRst.absPath = newDir;
                return unzipRst;
            }
        }

        IWBLogUtils.d(appId, "Deploy increment package, rename old dir to new dir 失败");
        // Callers get null, not a failed UnzipResult, whenever the merge or the rename didn't
        // produce the new directory.
        return null;
    }

    /**
     * 通过spaceId获取根目录
     *
     * @param spaceId spaceId
     * @return 本地离线资源根路径
     */
    @Nullable
    public File getSpaceDirectory(@NonNull String spaceId) {
        // An empty id is rejected even though the method is marked @Nullable. getPackageDirectory
        // avoids this by falling back to the default space first.
        if (TextUtils.isEmpty(spaceId)) {
            throw new IllegalArgumentException("QAPSpace id can not be null !");
        }

        File rootDir = FileUtils.getAppCacheDir();
        assert rootDir != null;

        String absPath = rootDir.getAbsolutePath();
        // The space id is hashed, so the directory is "<cache>/packages/<md5(spaceId)>/" and the
        // raw id never appears in the path.
        String relativePath = String.format(DEPLOYED_PACKAGE_SPACE_PATH_FORMAT, absPath, MD5Utils.getMD5String(spaceId));

        return new File(relativePath);
    }


    @Nullable
    public QAPPackageManager.UnzipResult deployAssetsPackage(final QAPApp app) {
        // Starts unsuccessful. It is returned as-is for H5 and OLD apps, for a null app and after
        // any exception.
        QAPPackageManager.UnzipResult rst = new QAPPackageManager.UnzipResult();
        if(app != null){
            //H5和OLD类型的app不处理
            if(TextUtils.equals(app.getAppType(),"H5")
                    || TextUtils.equals(app.getAppType(),"OLD")){
                rst.errorMsg = "app type not correct!";
                return rst;
            }
            try{
                // Both values come from the first child of assets "package/<appId>": that child's
                // name is the version, and its package.zip is the file.
                String assetsPath = QAPPackageManager.getInstance().getAssetsPackagePath(app.getId());
                String assetsVersion = null;
                if(!TextUtils.isEmpty(assetsPath)){
                    assetsVersion = QAPPackageManager.getInstance().getAssetsPackageVersion(app.getId());
                    IWBLogUtils.d(mTAG,"---> found **assets** package file: " + assetsPath);
                }

                final String qapSpaceId = app.getSpaceId();

                String cloudVersion = null;
                File qapPackageInfoFile = null;//qap目录中解压后的离线包目录
                if(app != null){
                    cloudVersion = app.getVersionName();
                    // The directory that would hold the cloud package, keyed by the app's package
                    // MD5.
                    qapPackageInfoFile = QAPPackageManager.getInstance().getInstalledPackage(app.getSpaceId(),app.getId(),app.getPackageMD5());
                    IWBLogUtils.d(mTAG,"---> found qap deployed package file: " + qapPackageInfoFile);
                }

                //云端的版本和asset中的版本进行比较
                final String finalAssetsVersion = assetsVersion;
                // The asset package counts as newest when its version is at least the cloud
                // version, or when there is no cloud version. Without an asset package it is never
                // newest.
                boolean assetIsNewest = false;
                if(assetsVersion != null){
                    if(cloudVersion != null){

                        // For example, assets "1.2.0" against cloud "1.1.9" gives vx >= 0, so the
                        // bundled package is used.
                        int vx = VersionUtils.compareVersion(assetsVersion,cloudVersion);
                        if(vx >= 0){
                            assetIsNewest = true;
                        }else{
                            assetIsNewest = false;
                        }
                    }else{
                        assetIsNewest = true;
                    }
                }

                //已解压的版本，解压目录不存在时为null
                String deployedVersion;
                // If the directory for the current package MD5 exists, the deployed version is
                // taken to be the cloud version. No version is read from disk.
                if(qapPackageInfoFile != null && qapPackageInfoFile.exists()){
                    deployedVersion = cloudVersion;
                }else{
                    deployedVersion = null;
                }

                if(assetIsNewest){
                    // When the asset package is newest and equals the deployed version, nothing is
                    // unzipped.
                    if(TextUtils.equals(assetsVersion,deployedVersion)){
                        rst.success = true;
                    }else{
                        // Asset packages are deployed under MD5 of their version string, which
                        // also becomes the registered package MD5.
                        rst.success = unzipFromAssetsAndRegister(qapSpaceId,app.getId(),assetsVersion, MD5Utils.getMD5String(assetsVersion),assetsPath);
                    }
                }else{
                    if(TextUtils.equals(cloudVersion,deployedVersion)){
                        rst.success = true;
                    }else{
                        //下载云端的最新的app.
                        final String finalAssetsPath = assetsPath;
                        // The download is asynchronous, so rst.success stays false on this branch.
                        // A failed download or unzip falls back to the bundled asset package.
                        QAPPackageDownloader.getInstance().downloadPackage("",app,new UpdateCallback(){

                            @Override
                            public void onDownloadStart() {

                            }

                            @Override
                            public void onDownloadSuccess(File packageFile) {

                            }

                            @Override
                            public void onUnzipSuccess(File file) {
                                //更新QAP.json
                                QAPAppManager.getInstance().refreshQAPJSON(app.getSpaceId(),app.getId(),app.getQAPJson());
                            }

                            @Override
                            public void onDownloadFail(String errorCode, String msg) {
                                try {
                                    unzipFromAssetsAndRegister(qapSpaceId,app.getId(),finalAssetsVersion, MD5Utils.getMD5String(finalAssetsVersion),finalAssetsPath);
                                } catch (RegisterAppException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onUnzipFail(String errorCode, String msg) {
                                try {
                                    unzipFromAssetsAndRegister(qapSpaceId,app.getId(),finalAssetsVersion, MD5Utils.getMD5String(finalAssetsVersion),finalAssetsPath);
                                } catch (RegisterAppException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }catch (Exception e){
                // Any exception, including RegisterAppException from the synchronous unzip, is
                // only logged, and rst is returned as it stands.
                IWBLogUtils.e(mTAG,e);
            }
        }else{
            rst.errorMsg = "app type not correct!";
        }
        return rst;
    }

    /**
     * 通过离线包解压目录确认是否已经解压assets的离线包
     * 没有解压，则进行解压操作。
     * @param app
     */
    public QAPPackageManager.UnzipResult deployAssetsIfNotExist(QAPApp app){
        QAPPackageManager.UnzipResult rslt = new QAPPackageManager.UnzipResult();
        File qapRoot = QAPPackageManager.getInstance().getInstalledPackage(app.getSpaceId(),app.getId(),app.getPackageMD5());
        if(qapRoot == null || !qapRoot.exists()){
            try {
                unzipFromAssetsAndRegister(app.getSpaceId(),app.getId(),app.getVersionName(), app.getPackageMD5(),app.getPackageUrl());
            } catch (RegisterAppException e) {
                e.printStackTrace();
            }
        }
        return rslt;
    }


    /**
     * Copies a bundled asset zip into the local zip folder, reads IWB.json from it, registers a
     * QAPApp built from that JSON, then fully deploys the copy. It returns false on I/O failure
     * and true otherwise; RegisterAppException propagates to the caller.
     */
    private boolean unzipFromAssetsAndRegister(String qapSpaceId,String appId,String assetsVersion,String md5,String assetsPath) throws RegisterAppException {
        BufferedSink bundleFileOutputStream = null;
        BufferedSource bundleFileInputStream = null;
        try {
            //将assets中的包拷贝到cache目录，并放到指定目录下
            AssetManager asstMsg = IWB.getApplication().getAssets();
            // AssetManager.open expects a path relative to the assets root, such as
            // "package/<appId>/<version>/package.zip".
            assetsPath = StringEmptyUtils.removeStart(assetsPath, "assets://");
            // Target is "<zip root>/<appId><version>/package.zip", using the path built by
            // getZipPackageFilePath.
            final File tmpFile = new File(QAPPackageManager.getInstance().getLocalZipPackageRootDirectory(),
                    QAPPackageManager.getInstance().getZipPackageFilePath(String.valueOf(appId), assetsVersion));
            if (!tmpFile.exists()) {
                tmpFile.getParentFile().mkdirs();
            }
            bundleFileOutputStream = Okio.buffer(Okio.sink(tmpFile));
            bundleFileInputStream = Okio.buffer(Okio.source(asstMsg.open(assetsPath)));
            // Copies the whole asset stream. The flush makes the bytes reach the file before it is
            // opened as a zip below.
            bundleFileOutputStream.writeAll(bundleFileInputStream);
            bundleFileOutputStream.flush();

            // Deletes every entry except one named assetsVersion from the MD5(appId) folder under
            // the zip root.
            QAPPackageManager.getInstance().cleanZipPackageDirectory(appId, assetsVersion);

            //获取原始压缩包文件或解密后的压缩包文件
            String bundleZipPath = tmpFile.getAbsolutePath();

            if (TextUtils.isEmpty(bundleZipPath)) {
                throw new RegisterAppException(RegisterAppException.TYPE_UNZIP_PACKAGE_FAILED);
            }
            File zipFileWithQAPJSON = new File(bundleZipPath);
            StringBuilder qapJsonBuilder = new StringBuilder();


            java.util.zip.ZipFile zipfile = null;
            InputStream is = null;
            ZipInputStream zis = null;
            QAPApp qapApp = null;
            try {
                // ZipFile gives random access to an entry's data, while ZipInputStream only walks
                // the entry list.
                zipfile = new ZipFile(zipFileWithQAPJSON);
                is = new BufferedInputStream(new FileInputStream(zipFileWithQAPJSON));
                zis = new ZipInputStream(is);
                ZipEntry entry = null;
                while ((entry = zis.getNextEntry()) != null) {
                    String fileName = entry.getName();
                    // Only an entry named exactly "IWB.json" at the zip root matches, ignoring
                    // case. Its lines are joined without separators, which keeps JSON valid.
                    if("IWB.json".equalsIgnoreCase(fileName)){
                        BufferedReader br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                        String line = null;
                        while ((line = br.readLine()) != null) {
                            qapJsonBuilder.append(line);
                        }
                        br.close();
                    }
                }
                zis.closeEntry();
            } catch (IOException e) {
                // Any read failure becomes an unzip failure of type TYPE_UNZIP_PACKAGE_FAILED, and
                // the finally block still closes all three streams.
                throw new RegisterAppException(RegisterAppException.TYPE_UNZIP_PACKAGE_FAILED);
            } finally {
                if(is != null){
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(zis != null){
                    try {
                        zis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(zipfile != null){
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A minimal model: type QAP, version code "0", and a base package MD5 equal to the
            // package MD5 because it is a full package.
            qapApp = new QAPApp();
            qapApp.setAppType("QAP");
            qapApp.setId(String.valueOf(appId));
            qapApp.setSpaceId(qapSpaceId);
            qapApp.setQAPJson(qapJsonBuilder.toString());
            qapApp.setVersionCode("0");
            qapApp.setVersionName(assetsVersion);
            qapApp.setPackageMD5(md5);
            qapApp.setBasePackageMD5(qapApp.getPackageMD5());
            //注册IWBApp
            try {
                // The app is registered before deploying, so the app the deploy works with carries
                // this QAP JSON for iconfont caching.
                IWB.getInstance().registerApp(qapApp);
                if (zipFileWithQAPJSON.exists()) {//解压本地压缩包
                    // deployFullPackage deletes this local copy once its unzip succeeds.
                    getInstance().deployFullPackage(qapApp, zipFileWithQAPJSON);
                } else {
                    IWBLogUtils.w(qapApp.getId(), "注册离线包失败，zip file not exist");
                }
            } catch (RegisterAppException e) {
                // Rethrown with the same type, so callers see only the failure type.
                throw new RegisterAppException(e.getType());
            }
        } catch (IOException e) {
            IWBLogUtils.e(mTAG, "Can not unzip nest package from assets:", e);
            return false;
        } finally {
            // Both Okio streams are closed on every path, including when an exception propagates.
            IOUtils.closeQuietly(bundleFileOutputStream);
            IOUtils.closeQuietly(bundleFileInputStream);
        }
        return true;
    }

    /**
     * 通过spaceId和appId获取app根目录
     *
     * @param spaceId spaceId
     * @param appId      appId
     */
    @Nullable
    public File getAppDirectory(@NonNull String spaceId, @NonNull String appId) {
        // For example, "<cache>/packages/<md5(spaceId)>/<md5(appId)>".
        File spaceDir = getSpaceDirectory(spaceId);
        return new File(spaceDir, MD5Utils.getMD5String(appId));
    }

    /**
     * 获取app的debug模式的解压目录
     *
     * @param spaceId spaceId
     * @param appId      appId
     * @return 离线包根目录
     */
    @Nullable
    public File getInstalledDebugPackage(String spaceId, String appId, String packageCVersion) {
        // packageCVersion is ignored; there is only one debug directory per app.
        return getDebugPackageDirectory(spaceId, appId);
    }

    /**
     * 获取app的解压目录
     *
     * @param spaceId spaceId
     * @param appId      appId
     * @return 离线包根目录
     */
    @Nullable
    public File getInstalledPackage(String spaceId, String appId, String packageCVersion) {
        return getPackageDirectory(spaceId, appId, packageCVersion);
    }

    //本地debug地址
    public static final String DEBUG_PACKAGE_PATH = "debug";
    /**
     * 根据appId获取Debug本地对应的资源包存放根目录
     *
     * @param spaceId spaceId
     * @param appId      App ID，对存放于磁盘上的应用离线资源包本地路径加密
     * @return 本地离线资源根路径
     */
    @WorkerThread
    public File getDebugPackageDirectory(String spaceId, String appId) {
        return getPackageDirectory(spaceId, appId, null, true);
    }

    /**
     * 获取本地对应的资源包存放根目录
     *
     * @param spaceId spaceId
     * @param appId appId
     * @param packageCVersion 离线包的MD5
     * @return 离线包根目录
     */
    @WorkerThread
    public File getPackageDirectory(String spaceId, String appId, String packageCVersion) {
        return getPackageDirectory(spaceId, appId, packageCVersion, false);
    }

    /**
     * Returns null when packageVersion is empty and this isn't a debug lookup. An empty spaceId
     * falls back to the default space.
     */
    private File getPackageDirectory(String spaceId, String appId, @NonNull String packageVersion, boolean isDeployDebugFiles) {
        if (TextUtils.isEmpty(spaceId))
            spaceId = QAPSpace.DEFAULT.getSpaceId();

        File packageDir = null;
        if (!TextUtils.isEmpty(packageVersion) || isDeployDebugFiles) {
            File appDir = getAppDirectory(spaceId, appId);
            assert appDir != null;
            String fileName = isDeployDebugFiles ? DEBUG_PACKAGE_PATH : packageVersion;
            packageDir = new File(appDir, fileName);
            // An empty directory is deleted as a side effect, so callers checking exists() treat
            // it as not deployed.
            if(FileUtils.isDirEmpty(packageDir)){//删除空目录
                packageDir.delete();
            }
        }
        return packageDir;
    }

    /**
     * 根据QAPApp获取本地对应的H5资源包存放根目录
     *
     * @param qapApp QAPApp模型
     * @return 离线包根目录
     */
    @Nullable
    @WorkerThread
    public File getH5Directory(QAPApp qapApp, boolean isDebuggable) {
        // isDebuggable selects the "debug" directory instead of the one for the app's package MD5.
        File deployedPackageDir = getPackageDirectory(qapApp.getSpaceId(), qapApp.getId(), qapApp.getPackageMD5(), isDebuggable);
        File deployedH5Dir;
        if (deployedPackageDir == null) {
            return null;
        } else {
            deployedH5Dir = new File(deployedPackageDir, DEPLOYED_H5_ROOT);
            // Returns null unless an "h5" subdirectory exists in the chosen package.
            if (!deployedH5Dir.exists() || !deployedH5Dir.isDirectory()) {
                deployedH5Dir = null;
            }
        }
        return deployedH5Dir;
    }

    protected static final String DEPLOYED_H5_ROOT = "h5";

    /**
     * 根据 URI 在本地获取对应的 H5 资源文件
     *
     * @param uri URI
     * @return 本地文件路径
     */
    public File getLocalH5Resource(QAPApp app, Uri uri) {
        boolean isDebuggable = false;
        if (app != null) {
            // The debuggable flag comes from QAPDebugger for this space and app; a null app uses
            // the release directory.
            isDebuggable = QAPDebugger.getInstance().checkPackageIsDebuggable(app.getSpaceId(), app.getId());
        }
        return getLocalH5Resource(app, uri, isDebuggable);
    }

    private File getLocalH5Resource(QAPApp app, Uri uri, boolean isDebuggable) {
        File deployedH5Dir = getH5Directory(app, isDebuggable);
        if (deployedH5Dir != null) {
            int port = uri.getPort();
            // Host and port become one folder. For example, host "h", port 8080 and path
            // "/a/b.html" map to "<h5>/h_8080/a/b.html"; getPort returns -1 when there is no port,
            // so no suffix is added.
            String localizedH5FilePath = deployedH5Dir.getPath() + (uri.getHost() == null ? "" : File.separator
                    + uri.getHost()) + (port > 0 ? ("_" + port) : "") + uri.getPath();
            File localFile = new File(localizedH5FilePath);
            // Canonical paths resolve ".." segments, so a URI path that climbs out of the h5
            // directory returns null instead of an outside file.
            if (isInsideDirectory(deployedH5Dir, localFile) && localFile.exists()) {
                return localFile;
            } else {
                return null;
            }
        }
        return null;
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Adding the separator stops a sibling such as "/x/h5old" from matching the directory
            // "/x/h5".
            return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 清理某个app当前的离线资源包缓存
     *
     * @param spaceId spaceId
     * @param appId      s
     * @return true or false
     */
    public boolean cleanAppDir(String spaceId, String appId) {
        // Removes the whole app folder, every version and debug included. Only an exception makes
        // the result false.
        boolean success = true;
        try {
            File dir = getAppDirectory(spaceId, appId);
            if(dir != null){
                FileUtils.removeFile(dir);
            }
        } catch (Exception e) {
            success = false;
            Log.e(mTAG, "cleanPackageDir failed:", e);
        }
        return success;
    }

    /**
     * 删除指定包
     *
     * @param appId      s
     * @param packageCVersion app 版本号
     * @return true or false
     */
    public boolean removePackageDir(String spaceId, String appId, String packageCVersion) {
        boolean success = true;
        try {
            // Null when packageCVersion is empty; nothing is removed then, and the method still
            // returns true.
            File dir = getPackageDirectory(spaceId, appId, packageCVersion);
            if(dir != null){
                FileUtils.removeFile(dir);
            }
        } catch (Exception e) {
            IWBLogUtils.e(mTAG, "removePackageDir 失败:", e);
            success = false;
        }
        return success;
    }

    /**
     * 检查已经存在的文件夹是否完整。
     * @param unzipRootDir
     * @throws FileNotFoundException QAP_INDEX.LIST中列出的js文件不存在时抛出
     */
    public void checkUnzipDir(@NonNull File unzipRootDir) throws FileNotFoundException {
        long currentSys=System.currentTimeMillis();
        // If the index can't be loaded, or no security adapter exists, the check is skipped
        // without error.
        if (cacheIndexListFile(unzipRootDir)) {
            File packageIndexListFile = new File(unzipRootDir, QAPPackageManager.DEPLOYED_PACKAGE_INDEX_FILE_RELATIVE_PATH);
            String qapIndexListFileAbsPath = packageIndexListFile.getAbsolutePath();
            Map<String/* relative path */, String/* md5 */> qapIndexList = mIndexListCache.get(qapIndexListFileAbsPath);
            if (qapIndexList != null) {
                String basePath = unzipRootDir.getAbsolutePath() + "/";
                for (Map.Entry<String, String> entry:qapIndexList.entrySet()) {
                    // Only keys that start with "qap/" and end with ".js" are checked, and only
                    // for existence; their MD5 values are not compared here.
                    if(entry.getKey() != null && entry.getKey().startsWith(QAP_PREFIX) && entry.getKey().endsWith(JS_ENDWITH)){
                        File jsFile = new File(basePath+entry.getKey());
                        if(!jsFile.exists()){
                            throw new FileNotFoundException("文件"+entry.getKey()+"不存在");
                        }
                    }
                }
                IWBLogUtils.d(mTAG, "检查完整性耗时："+(System.currentTimeMillis()-currentSys));
            }
        }
    }

    /**
     * Returns true when the index is cached and non-empty, or when no security adapter exists.
     * Returns false when the file is missing or empty, or when decryption or parsing fails or
     * yields no entries.
     */
    public boolean cacheIndexListFile(@NonNull File unzippedFilesRootDirectory) {
        File indexListFile = new File(unzippedFilesRootDirectory, QAPPackageManager.DEPLOYED_PACKAGE_INDEX_FILE_RELATIVE_PATH);

        // Holding the instance lock across the lookup, parse and put means two threads don't parse
        // the same index file at once.
        synchronized (this) {
            if (indexListFile.exists() && indexListFile.length() >= 1L) {
                String indexListFileAbsPath = indexListFile.getAbsolutePath();
                Map<String/* relative path */, String/* md5 */> qapIndexList = mIndexListCache.get(indexListFileAbsPath);
                if (qapIndexList == null) {
                    BufferedSource bufferedSource = null;
                    try {
                        bufferedSource = Okio.buffer(Okio.source(indexListFile));
                        // The whole file is read as UTF-8 text, then passed to the adapter to
                        // decrypt.
                        String encodedContent = bufferedSource.readUtf8();

                        IQAPSecurityGuardAdapter securityGuardAdapter = QAPSDKManager.getInstance().getSecurityGuardAdapter();
                        if (securityGuardAdapter != null) {
                            String decodedContent = securityGuardAdapter.decryptQAPIndexList(encodedContent);
                            qapIndexList = readQAPIndexList(decodedContent);
                            mIndexListCache.put(indexListFileAbsPath, qapIndexList);
                        } else {
                            //没有安全组件时不做校验
                            return true;
                        }

                    } catch (Exception e) {
                        IWBLogUtils.e(unzippedFilesRootDirectory.getAbsolutePath(), "Check security failed:", e);
                        return false;
                    } finally {
                        IOUtils.closeQuietly(bufferedSource);
                    }
                }

                if (qapIndexList == null || qapIndexList.isEmpty()) {
                    IWBLogUtils.e(unzippedFilesRootDirectory.getAbsolutePath(), "QAP_INDEX.LIST file is invalid !");
                    return false;
                }
            } else {
                IWBLogUtils.e(unzippedFilesRootDirectory == null ? mTAG : unzippedFilesRootDirectory.getAbsolutePath(), "QAP_INDEX.LIST file not exists or is empty!");
                return false;
            }

            return true;
        }
    }

    /**
     * Returns false only when the page is listed with an MD5 that differs from the file's MD5.
     * Unlisted pages, or a missing index, pass.
     */
    public boolean checkPageIsSecurity(@NonNull QAPAppPage startupPage, @NonNull File unzippedFilesRootDirectory, @NonNull File pageFile) throws IOException {
        boolean result = true;

        if (cacheIndexListFile(unzippedFilesRootDirectory)) {
            File indexListFile = new File(unzippedFilesRootDirectory, QAPPackageManager.DEPLOYED_PACKAGE_INDEX_FILE_RELATIVE_PATH);
            String indexListFileAbsPath = indexListFile.getAbsolutePath();
            Map<String/* relative path */, String/* md5 */> qapIndexList = mIndexListCache.get(indexListFileAbsPath);

            if (qapIndexList != null) {
                // The relative path must match the index key form, such as "qap/js/root.js", for
                // the lookup to find it.
                String relativePath = FileUtils.getRelativePath(pageFile, unzippedFilesRootDirectory);
                String md5 = qapIndexList.get(relativePath);
                if (!TextUtils.isEmpty(md5)) {
                    // Hex digests are compared ignoring case, so upper- and lower-case index
                    // values both match.
                    result = md5.equalsIgnoreCase(MD5Utils.getFileMD5String(pageFile));
                } else {
                    IWBLogUtils.w(startupPage.getAppId(), "Can not found page's MD5 value in QAP_INDEX.LIST! " + startupPage.getValue());
                }
            }
        }

        return result;
    }

    @Nullable
    private Map<String, String> readQAPIndexList(String indexListFileOriginContent) {
        Map<String, String> qapIndexList = new HashMap<String, String>();
        String key, value;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new StringReader(indexListFileOriginContent));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                if (TextUtils.isEmpty(line) == false) {
                    // lastIndexOf splits at the final '=', so keys that contain '=' stay whole.
                    // Lines without '=' are skipped, and a repeated key keeps its last value.
                    int equalSignPosition = line.lastIndexOf('=');
                    if (equalSignPosition != -1) {
                        // qap/js/root.js=4b39ac228400d374b7fabac2c7387037
                        key = line.substring(0, equalSignPosition);
                        value = line.substring(equalSignPosition + 1);
                        qapIndexList.put(key, value);
                    }
                }
            }
        } catch (IOException e) {
            IWBLogUtils.e(mTAG, "readQAPIndexList() 失败!", e);
            // A null return makes cacheIndexListFile treat the index as invalid and return false.
            return null;
        } finally {
            IOUtils.closeQuietly(bufferedReader);
        }

        return qapIndexList;
    }

    /**
     * Outcome of a deploy. absPath is the target directory. errorMsg holds either a failure
     * description or the unzip's returned string. This class never sets errorCode.
     */
    public static class UnzipResult {
        public boolean success = false;
        public File absPath = null;
        public int errorCode;
        public String errorMsg;
        public String stackPrint;
    }
    //内置离线包路径
    static final String QAP_DIRECTORY = "/qap";
    /**
     * Prefix, together with JS_ENDWITH, that selects the index entries checked for existence in
     * checkUnzipDir.
     */
    static final String QAP_PREFIX = "qap/";
    static final String JS_ENDWITH = ".js";
    //获取asset目录下得离线包路径
    @Nullable
    public String getAssetsPackagePath(String appId) {
        // Takes the first child of assets "package/<appId>" in the order AssetManager.list
        // returns; any other version folders are ignored.
        try {
            AssetManager am = IWB.getApplication().getAssets();
            String path = "package/" + appId;
            String[] childPaths = am.list(path);

            if (childPaths != null && childPaths.length > 0) {
                return "assets://" + path + "/" + childPaths[0] + "/package.zip";
            }
        } catch (Exception e) {
            IWBLogUtils.e(mTAG, "getAssetsBundlePath() encountered exception for bundle: %1$s", e);
        }

        return null;
    }

    @Nullable
    public String getAssetsPackageVersion(String appId) {
        try {
            AssetManager am = IWB.getApplication().getAssets();
            String path = "package/" + appId;
            String[] childPaths = am.list(path);
            if (childPaths != null && childPaths.length > 0) {
                // The folder name itself is the version, matching the folder getAssetsPackagePath
                // picks.
                return childPaths[0];
            }
        } catch (Exception e) {
            IWBLogUtils.e(mTAG, "call getAssetsBundleVersion() failed:", e);
        }

        return null;
    }

    /**
     * Chosen lazily on first use and kept for the life of the singleton.
     */
    private File mLocalZipPackageRootDirectory;

    /**
     * Prefers the external cache directory, then external storage when there is no external cache,
     * and the internal files directory when there is no SD card. The folder is created if missing.
     */
    private void lazyInit() {
        if(FileUtils.hasSDCard()){

            File externalCacheDir = FileUtils.getExternalCacheDir(IWB.getApplication());
            if(externalCacheDir == null){
                externalCacheDir = FileUtils.getExternalStorageDirectory();
            }
            mLocalZipPackageRootDirectory = new File(externalCacheDir, BUNDLE_DIRECTORY);
        }else{
            mLocalZipPackageRootDirectory = new File(IWB.getApplication().getFilesDir(), BUNDLE_DIRECTORY);
        }

        if (!mLocalZipPackageRootDirectory.exists()) {
            mLocalZipPackageRootDirectory.mkdirs();
        }
    }

    /**
     * Callers should use this getter and not the field, which stays null until lazyInit runs.
     */
    public File getLocalZipPackageRootDirectory(){
        if(mLocalZipPackageRootDirectory == null){
            lazyInit();
        }
        return mLocalZipPackageRootDirectory;
    }

    @Nullable
    private String getLastedLocalZipPackageVersion(long pluginId) {
        if(mLocalZipPackageRootDirectory == null){
            lazyInit();
        }
        // Looks in the MD5(pluginId) folder under the zip root and returns the highest version
        // among its child names, or null when the folder is missing or empty.
        File jsonDir = new File(mLocalZipPackageRootDirectory, QAPPackageManager.getInstance()
                .getZipPackageFileGrandpaPath(String.valueOf(pluginId)));
        if (jsonDir.exists()) {
            String[] childrenFileNames = jsonDir.list();
            if (childrenFileNames != null && childrenFileNames.length > 0) {
                return VersionUtils.getMaxVersion(childrenFileNames);
            }
        }
        return null;
    }

    /**
     * 清理本地zip包，只保留指定版本的zip包
     * @param pluginId appId
     * @param versionName 保留的本地版本号
     */
    public void cleanZipPackageDirectory(String pluginId, @Nullable final String versionName) {
        // Initialises the root first, because the field is read directly below.
        if(mLocalZipPackageRootDirectory == null){
            lazyInit();
        }
        if (mLocalZipPackageRootDirectory.exists()) {
            File jsonDir = new File(mLocalZipPackageRootDirectory, QAPPackageManager.getInstance()
                    .getZipPackageFileGrandpaPath(pluginId));
            if (jsonDir.exists()) {
                // Keeps only an entry named versionName. With a null versionName, every entry is
                // deleted.
                File[] childrenFileNames = jsonDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return !TextUtils.equals(filename, versionName);
                    }
                });
                if (childrenFileNames != null && childrenFileNames.length > 0) {
                    boolean delRs;
                    for (File c : childrenFileNames) {
                        delRs = false;
                        try {
                            if (c.isFile()) {
                                // Files and directories are deleted in different ways. An
                                // IOException is logged, and delRs stays false for the log line.
                                delRs = FileUtils.delFile(c);
                            } else {
                                delRs = FileUtils.delDir(c);
                            }
                        } catch (IOException e) {
                            IWBLogUtils.w(mTAG, "", e);
                        }
                        IWBLogUtils.v(mTAG, String.format("Delete non [%1$s] version file: %2$s, delete result: %3$s", versionName, c.getPath(), delRs));
                    }
                }
            }
        }
    }

    /**
     * 获取zip包完整下载路径
     * @param pluginId app id
     * @param packageVersion zip package版本号
     * @return String
     */
    public String getZipPackageFilePath(String pluginId, String packageVersion) {
        // For example, pluginId "42" and version "1.0.0" give "421.0.0/package.zip", since the
        // parent path joins the two strings directly.
        return getZipPackageFileParentPath(pluginId, packageVersion) + File.separator + "package.zip";
    }

    private String getZipPackageFileParentPath(String pluginId, String packageVersion) {
        return pluginId + packageVersion;
    }

    private String getZipPackageFileGrandpaPath(String pluginId) {
        // Hashing the id gives a fixed-length folder name, and the trailing separator lets callers
        // append a child name.
        return MD5Utils.getMD5String(pluginId) + File.separator;
    }
}
