/*
 * Keeps the JavaScript bundles in the qapjs folder under the app cache directory in step with the
 * built-in assets, and registers module-service.js with the Weex engine as qap_module_service.
 * reload is the entry point: it seeds the folder from the assets when the folder is empty, reads
 * the expected checksums and version fields from package.json once, then registers the module
 * service. All state is static. It holds cached package.json fields, which both deploy methods
 * clear so the getters re-read them. It also holds the expected checksums from package.json or
 * resetMD5, and the checksums last recorded for the files on disk. Every read of package.json goes
 * through loadPackageJson, which falls back to the bundled asset.
 */
package com.alibaba.icbu.iwb.extension.js;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IOUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 这个类主要控制 main.js 和 module service 的加载逻辑
 */
public class JSServiceManager {

    private static final String S_TAG = "JSServiceManager";

    /**
     * Caches of package.json fields. The getters or reload fill them lazily, and deployBuildIn and
     * deployNewFile clear them so the next read sees the new files.
     */
    private static String sVersion;
    private static String sOverWriteVersion;
    private static JSONObject sFileVersion;

    private static boolean sFlag;
    /**
     * Expected checksums of main.js and module-service.js, taken from the checkSum object in
     * package.json by reload or set by resetMD5. An empty value means no comparison is made.
     */
    private static String sMainMD5;
    private static String sModuleMd5;

    /**
     * Checksums of the files as last loaded or recorded. They are compared with the expected ones
     * to decide whether a load is needed; the module one is also persisted in preferences.
     */
    private static String sOldMainMD5;
    private static String sOldModuleMd5;

    /**
     * Overrides the expected checksums. Once sModuleMd5 is non-empty, reload no longer reads the
     * checksums from package.json.
     */
    public static void resetMD5(String mainMD5, String moduleMd5, String globalMD5) {
        sMainMD5 = mainMD5;
        sModuleMd5 = moduleMd5;
    }

    public static void deployBuildIn(Context context) {
        IWBLogUtils.i(S_TAG, "deployBuildIn");
        String versionAssets = null;
        // The version of the bundled package.json; it stays null when the asset text is empty.
        String packageJSON = WXFileUtils.loadAsset("built-in/package.json", context);

        if (!TextUtils.isEmpty(packageJSON)) {
            JSONObject json = JSONObject.parseObject(packageJSON);
            versionAssets = json.getString("version");
        }

        File rootFile = getRootDir(context);
        String version = null;
        if (rootFile != null) {
            try {
                // The version of the already deployed copy; it stays null when the folder holds no
                // package.json.
                File f = new File(rootFile, "package.json");
                if (f.exists()) {
                    String file = FileUtils.readUtf8File(f);
                    JSONObject o = JSONObject.parseObject(file);
                    version = o.getString("version");

                    JSONObject fileVersion = o.getJSONObject("fileVersion");
                    if (fileVersion != null) {
                        // A deployed copy whose fileVersion has this nuke value is dropped. The
                        // folder is asked to delete itself and version is reset to null, so the
                        // comparison below runs against a null local version.
                        if (TextUtils.equals(fileVersion.getString("nuke"), "0.6.45")) {
                            rootFile.delete();
                            version = null;
                        }
                    }
                }
            } catch (Exception e) {
                // A local package.json that is unreadable or malformed is ignored, and version
                // keeps whatever was read before the failure.
                e.printStackTrace();
            }
        }

        // A result of zero or less keeps the deployed files and returns early; only a positive
        // result copies the assets over them.
        int result = VersionUtils.compareVersion(versionAssets, version);
        if (result <= 0) {
            IWBLogUtils.w(S_TAG, "service exist");
            return;
        }

        AssetManager am = context.getAssets();
        String[] assets;
        try {
            // Each entry directly under built-in is copied by name into the root folder, replacing
            // any file with the same name. The folder is created before the first copy if it is
            // missing.
            assets = am.list("built-in");
            if (assets != null && assets.length > 0) {
                for (String fileName : assets) {
                    InputStream in = am.open("built-in/" + fileName);
                    if (!rootFile.exists()) {
                        rootFile.mkdirs();
                    }
                    OutputStream out = new FileOutputStream(new File(rootFile, fileName).getAbsolutePath());
                    byte[] buf = new byte[0x19000];
                    int len = 0;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                }
            } else {
                IWBLogUtils.w(S_TAG, "assetFiles not exiset");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Clearing the caches makes getVersion, getOverWriteVersion and getFileVersion re-read
        // package.json after the copy. This also happens when the copy failed with an IOException.
        sVersion = null;
        sOverWriteVersion = null;
        sFileVersion = null;
    }

    /**
     * Unpacks a downloaded package into the root folder and clears the cached package.json fields.
     * The expected and recorded checksums are not touched here.
     */
    public static void deployNewFile(Context context, File zipFile) {
        File newFile = getRootDir(context);
        IOUtils.unzip(zipFile, newFile);
        sVersion = null;
        sOverWriteVersion = null;
        sFileVersion = null;
    }

    /**
     * An empty cached value counts as not cached, so a package.json without a version is parsed
     * again on every call. On a parse failure the method returns whatever sVersion already held.
     */
    public static String getVersion() {
        if (!TextUtils.isEmpty(sVersion)) {
            return sVersion;
        } else {
            try {
                String packageJson = loadPackageJson(IWB.getApplication());
                JSONObject jsonObject = JSONObject.parseObject(packageJson);
                sVersion = jsonObject.getString("version");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sVersion;
        }
    }

    /**
     * Same lazy read as getVersion, but for the overwriteVersion field.
     */
    public static String getOverWriteVersion() {
        if (!TextUtils.isEmpty(sOverWriteVersion)) {
            return sOverWriteVersion;
        } else {
            try {
                String packageJson = loadPackageJson(IWB.getApplication());
                JSONObject jsonObject = JSONObject.parseObject(packageJson);
                sOverWriteVersion = jsonObject.getString("overwriteVersion");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sOverWriteVersion;
        }
    }

    /**
     * Always builds the path qapjs under FileUtils.getAppCacheDir(). The folder itself may not
     * exist yet.
     */
    public static File getRootDir(Context context) {
        File rootFile = new File(FileUtils.getAppCacheDir(), "qapjs");
        return rootFile;
    }

    public static void reload(Context context, boolean force) {
        File rootFile = getRootDir(context);
        // listFiles returns null when the folder does not exist, so a missing folder and an empty
        // one both trigger deployment of the built-in files.
        File[] files = rootFile.listFiles();
        if (files == null || files.length == 0) {
            deployBuildIn(context);
        }
        // package.json is read only while no module checksum is known. A successful read that
        // finds a module-service entry, or a resetMD5 call, stops later re-reads, even after new
        // files are deployed.
        if (TextUtils.isEmpty(sModuleMd5)) {
            try {
                String packageJson = loadPackageJson(context);
                JSONObject json = JSONObject.parseObject(packageJson);
                JSONObject checkSum = json.getJSONObject("checkSum");
                if (checkSum != null) {
                    sModuleMd5 = checkSum.getString("module-service");
                    sMainMD5 = checkSum.getString("main");
                }
                sVersion = json.getString("version");
                sOverWriteVersion = json.getString("overwriteVersion");
                sFileVersion = json.getJSONObject("fileVersion");
                IWBLogUtils.d(S_TAG, "QAP initialized with jsservice version:" + sVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // force is passed through so loadModuleService registers even when the checksums match.
        loadGlobalService(context, force);
        loadModuleService(context, force);
    }

    @SuppressWarnings("resource")
    private static boolean loadMain(Context context, boolean force) {
        // Runs when forced, when no main.js checksum is recorded, or when the recorded one differs
        // from the expected one. The exception is an unforced call with an empty expected checksum
        // while one is already recorded. Example: recorded "a" and expected "b", unforced, runs;
        // recorded "a" and expected empty, unforced, skips.
        if ((force || TextUtils.isEmpty(sOldMainMD5) || !TextUtils.equals(sOldMainMD5, sMainMD5)) && !(!force && !TextUtils.isEmpty(sOldMainMD5)
                && TextUtils.isEmpty(sMainMD5))) {
            File rootFile = getRootDir(context);
            boolean returnFlag = false;
            if (rootFile != null) {
                try {
                    File mainFile = new File(rootFile, "main.js");
                    if (!mainFile.exists()) {
                        File file = new File("file://android_assets/built-in/main.js");
                        if (file.exists()) {
                            String mainDefault = WXFileUtils.loadAsset("built-in/main.js", context);
                            if (!TextUtils.isEmpty(mainDefault)) {
                                WXSDKEngine.reload(context, mainDefault, false);
                            }
                        } else {
                            if (force) {
                                WXSDKEngine.reload(context, false);
                            }
                        }
                    } else {
                        // The checksum of the file on disk is recorded first. When an expected
                        // checksum exists and differs, the engine is reloaded without the file's
                        // script. Otherwise it is reloaded with the file's content, or without a
                        // script if the file is empty.
                        sOldMainMD5 = MD5Utils.getFileMD5String(mainFile);
                        if (!TextUtils.isEmpty(sMainMD5) && !TextUtils.equals(sOldMainMD5, sMainMD5)) {
                            WXSDKEngine.reload(context, false);
                        } else {
                            String mainJs = FileUtils.readUtf8File(mainFile);
                            if (TextUtils.isEmpty(mainJs)) {
                                WXSDKEngine.reload(context, false);
                            } else {
                                WXSDKEngine.reload(context, mainJs, false);
                            }
                        }
                    }
                    // True means one of the branches finished without an exception, even when no
                    // reload was made, for example when main.js is absent and the call is not
                    // forced.
                    returnFlag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                IWBLogUtils.w(S_TAG, "loadMain file null");
            }
            return returnFlag;
        }
        return false;
    }

    @SuppressWarnings("resource")
    private static void loadModuleService(Context context, boolean force) {
        // Skips only when the call is unforced and a checksum is already recorded that either
        // equals the expected one or faces an empty expected one. Example: recorded "a" with
        // expected "a" or empty skips, while expected "b" runs.
        if ((force || TextUtils.isEmpty(sOldModuleMd5) || !TextUtils.equals(sOldModuleMd5, sModuleMd5))
                && (force || !TextUtils.isEmpty(sModuleMd5) || TextUtils.isEmpty(sOldModuleMd5))) {
            File rootFile = getRootDir(context);
            if (rootFile != null) {
                try {
                    File file = new File(rootFile, "module-service.js");
                    String oldPath = file.getAbsolutePath();
                    if (!file.exists()) {
                        loadDefaultModuleService(context);
                        IWBLogUtils.i(S_TAG, "module service register default");
                    } else {
                        // The recorded checksum survives restarts in the module-service
                        // preferences. When none is stored, the current file is hashed and its
                        // checksum stored, so the file on disk is accepted as it is.
                        SharedPreferences msSpf = context.getSharedPreferences("module-service", Context.MODE_MULTI_PROCESS);
                        sOldModuleMd5 = msSpf.getString("moduleServiceMd5", "");
                        if (TextUtils.isEmpty(sOldModuleMd5)) {
                            sOldModuleMd5 = MD5Utils.getFileMD5String(file);
                            SharedPreferences.Editor editor = msSpf.edit();
                            editor.putString("moduleServiceMd5", sOldModuleMd5);
                            editor.commit();
                        }

                        // An empty expected checksum or a match falls through to registering the
                        // file.
                        if (TextUtils.isEmpty(sModuleMd5) || TextUtils.equals(sOldModuleMd5, sModuleMd5)) {

                        } else {
                            // On a mismatch the stored value may be stale, so the file is hashed
                            // again and the result stored. If the fresh hash matches, the file is
                            // registered; otherwise the built-in script is registered instead.
                            // Example: stored "a", expected "b", file now hashes to "b": stores
                            // "b" and registers the file.
                            sOldModuleMd5 = MD5Utils.getFileMD5String(file);
                            SharedPreferences.Editor editor = msSpf.edit();
                            editor.putString("moduleServiceMd5", sOldModuleMd5);
                            editor.commit();

                            if (TextUtils.isEmpty(sModuleMd5) || TextUtils.equals(sOldModuleMd5, sModuleMd5)) {

                            } else {
                                loadDefaultModuleService(context);
                                IWBLogUtils.i(S_TAG, "module service register md5 wrong");
                                return;
                            }
                        }
                        // Unregistering first lets the service be replaced under the same name.
                        WXSDKEngine.unRegisterService("qap_module_service");
                        WXSDKEngine.registerService("qap_module_service", FileUtils.readUtf8File(new File(oldPath)), new HashMap());
                        IWBLogUtils.i(S_TAG, "module service register");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while hashing, reading or registering falls back to the built-in
                    // module service.
                    loadDefaultModuleService(context);
                    IWBLogUtils.w(S_TAG, "module service register error", e);
                }
            } else {
                loadDefaultModuleService(context);
                IWBLogUtils.w(S_TAG, "loadMoudleService file null");
            }
        }
    }

    /**
     * Replaces the qap_module_service registration with the script bundled at
     * built-in/module-service.js.
     */
    private static void loadDefaultModuleService(Context context) {
        WXSDKEngine.unRegisterService("qap_module_service");
        WXSDKEngine.registerService("qap_module_service", WXFileUtils.loadAsset("built-in/module-service.js", context), new HashMap());
    }

    private static void loadGlobalService(Context context, boolean force) {
    }

    /**
     * Uses the deployed package.json when it exists and is non-empty. A missing, empty or
     * unreadable file falls back to the bundled asset.
     */
    public static String loadPackageJson(Context context) {
        File rootFile = getRootDir(context);
        if (rootFile != null) {
            try {
                File file = new File(rootFile, "package.json");
                if (file.exists()) {
                    String oldGlobal = FileUtils.readUtf8File(file);
                    if (!TextUtils.isEmpty(oldGlobal)) {
                        return oldGlobal;
                    } else {
                        IWBLogUtils.w(S_TAG, "loadGlobalService file empty");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            IWBLogUtils.w(S_TAG, "loadGlobalService file null");
        }
        String packageJson = WXFileUtils.loadAsset("built-in/package.json", context);
        return packageJson;

    }

    /**
     * Unlike the string getters, only null counts as not cached, so an empty fileVersion object is
     * kept. A missing object leaves the cache null, and it is looked up again on the next call.
     */
    public static JSONObject getFileVersion() {
        if (sFileVersion != null) {
            return sFileVersion;
        } else {
            try {
                String packageJson = loadPackageJson(IWB.getApplication());
                JSONObject jsonObject = JSONObject.parseObject(packageJson);
                sFileVersion = jsonObject.getJSONObject("fileVersion");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sFileVersion;
        }

    }
}
