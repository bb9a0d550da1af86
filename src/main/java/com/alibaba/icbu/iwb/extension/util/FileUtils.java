package com.alibaba.icbu.iwb.extension.util;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.alibaba.icbu.iwb.extension.IWB;
import com.taobao.weex.WXEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

public class FileUtils {
  /**
   * Filled by the first getAppCacheDir call that gets a non-null directory, and returned unchanged
   * after that.
   */
  private static File appCacheDir;
  public static boolean hasSDCard() {
    boolean mounted = false;

    try {
      mounted = "mounted".equals(Environment.getExternalStorageState());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return mounted;
  }

  /**
   * Also returns true when dir doesn't exist, isn't a directory, can't be read, or listFiles
   * returns null.
   */
  public static boolean isDirEmpty(File dir) {
    boolean empty = true;
    File[] children = null;
    if(dir.exists() && dir.isDirectory() && dir.canRead()) {
      children = dir.listFiles();
      if(children != null && children.length > 0) {
        empty = false;
      }
    }

    return empty;
  }

  /**
   * Deletion is depth first, so each directory is already empty when its own delete runs; delete
   * results are ignored.
   */
  public static void removeFile(File file) {
    if(file.isDirectory()) {
      File[] children = file.listFiles();
      int count = children.length;

      for(int i = 0; i < count; ++i) {
        File child = children[i];
        removeFile(child);
      }
    }

    file.delete();
  }

  /**
   * Reads the whole file into memory; the finally block passes the source to IOUtils.closeQuietly
   * whether or not reading throws.
   */
  public static String readUtf8File(File file) throws IOException {
    BufferedSource source = null;

    String content;
    try {
      source = Okio.buffer(Okio.source(file));
      content = source.readUtf8();
    } finally {
      IOUtils.closeQuietly(source);
    }

    return content;
  }
  /**
   * The source path is the entry's value, or, when that is empty, the key from its last / on, with
   * any ?query cut off. The file is copied into the font cache under the key with / and : replaced
   * by _. Example: key a/b/f.ttf?v=1 with an empty value reads f.ttf from the bundle's iconfont
   * folder and writes a_b_f.ttf?v=1.
   */
  public static boolean cacheIconfont(File appBundleFile, Map<String,String> fontUrls) {
    if(fontUrls != null && fontUrls.size() != 0) {
      try {
        File fontCacheDir = new File(getFontCacheDir());
        if(!fontCacheDir.exists()) {
          fontCacheDir.mkdirs();
        }

        for (Map.Entry<String, String> entry : fontUrls.entrySet()) {
          String fontPath = entry.getValue();
          if(entry.getValue() == null || entry.getValue().length() == 0 || entry.getKey().length() == 0) {
            fontPath = entry.getKey().substring(entry.getKey().lastIndexOf("/"));
          }

          if(fontPath != null && fontPath.indexOf("?") > 0) {
            fontPath = fontPath.substring(0, fontPath.indexOf("?"));
          }

          if(fontPath != null && fontPath.indexOf(0) != 47) {
            fontPath = "/" + fontPath;
          }

          File srcFile = new File(appBundleFile + File.separator + "iconfont" + fontPath);
          File destFile = new File(getFontCacheDir() + File.separator + entry.getKey().replace('/', '_').replace(':', '_'));
          if(srcFile.exists()) {
            copyFile(srcFile, destFile);
          }
        }
      } catch (Exception e) {
        // One exception stops the remaining entries, but the method still returns true.
        IWBLogUtils.e("qap", e.getMessage());
      }
    }

    return true;
  }
  /**
   * Copies in 102,400-byte chunks and overwrites dst; failures surface only as IOException.
   */
  public static boolean copyFile(File src, File dst) throws IOException {
    FileInputStream in = new FileInputStream(src);
    FileOutputStream out = new FileOutputStream(dst);
    byte[] buffer = new byte[102400];

    while(true) {
      int len = in.read(buffer);
      if(len <= 0) {
        in.close();
        out.close();
        return true;
      }

      out.write(buffer, 0, len);
    }
  }
  public static String getFontCacheDir() {
    return WXEnvironment.getDiskCacheDir(WXEnvironment.getApplication()) + File.separator + "font-family";
  }
  /**
   * Removes every occurrence of keyPath's absolute path, then the first /. For example, /a/b/c.txt
   * with /a gives b/c.txt.
   */
  public static String getRelativePath(@NonNull File file, @NonNull File keyPath) {
    String filePath = file.getAbsolutePath();
    String rootPath = keyPath.getAbsolutePath();
    filePath = filePath.replace(rootPath, "");
    filePath = filePath.replaceFirst("/", "");
    return filePath;
  }

  /**
   * Prefers getExternalFilesDir when storage is mounted. If that call throws, it builds
   * Android/data/<package>/files by hand. Otherwise it falls back to internal getFilesDir.
   */
  public static File getAppCacheDir() {
    if(FileUtils.appCacheDir != null) {
      return appCacheDir;
    }

    File cacheDir;
    if(hasSDCard()) {
      try {
        cacheDir = IWB.getApplication().getExternalFilesDir(null);
        FileUtils.appCacheDir = cacheDir;
      } catch (Exception e) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android");
        dir = new File(dir, "data");
        String packageName = IWB.getApplication().getPackageName();
        if(IWB.hasBeenInitialized()) {
          packageName = IWB.getApplication().getPackageName();
        }

        dir = new File(dir, packageName);
        dir = new File(dir, "files");
        FileUtils.appCacheDir = dir;
      }
    } else {
      FileUtils.appCacheDir = IWB.getApplication().getFilesDir();
    }

    return FileUtils.appCacheDir;

  }



  /**
   * Convert file://localpath=/data/data/com.xxxx.iwb/files --> /data/data/com.xxxx.iwb/files
   *
   * @param schema
   * @return app cached file path
   */
  public static String getRealPath(String schema) {
    // Strips only the prefix and URL-decodes the rest, so %20 becomes a space.
    if (schema != null && schema.startsWith("file://localpath=")) {
      String filePath = schema.substring("file://localpath=".length());
      try {
        return URLDecoder.decode(filePath, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        return schema;
      }
    } else {
      return schema;
    }
  }

  /**
   * Returns null if storage isn't mounted or the cache folder can't be created; nothing is
   * memoized here.
   */
  public static File getExternalCacheDir(Context context) {
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return null;
    }
    File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
    File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
    if (!appCacheDir.exists()) {
      if (!appCacheDir.mkdirs()) {
        return null;
      }
    }
    return appCacheDir;
  }

  public static File getExternalStorageDirectory() {
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return null;
    }
    return Environment.getExternalStorageDirectory();
  }


  /**
   * Returns false for null, missing or plain-file arguments; otherwise the result reflects only
   * the top directory's own delete.
   */
  public static boolean delDir(File p_file) throws IOException {
    boolean result = false;
    if (p_file != null && p_file.exists() && !p_file.isFile()) {
      for (File fileTem : p_file.listFiles()) {
        if (fileTem.isFile()) {
          fileTem.delete();
        } else if (fileTem.isDirectory()) {
          delDir(fileTem);
        }
      }
      result = p_file.delete();
    }
    return result;
  }

  /**
   * delete file
   */
  public static boolean delFile(File fileName) {
    if (fileName.isDirectory()) {
      return false;
    } else {
      return fileName.delete();
    }
  }
}
