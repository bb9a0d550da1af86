package com.ali.crm.base.util;

import com.ali.crm.common.platform.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * 路径中的文件名, 如 /a/b/c.pdf 得 c.pdf
     */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return null;
        }
        int index = filePath.lastIndexOf(File.separatorChar);
        return index < 0 ? filePath : filePath.substring(index + 1);
    }

    /**
     * 不带扩展名的文件名, 如 /a/b/c.pdf 得 c
     */
    public static String getFileNameWithoutExt(String filePath) {
        String fileName = getFileName(filePath);
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * 复制文件, 目标目录不存在时创建; 成功返回 true
     */
    public static boolean copyFile(String srcPath, String desPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File des = new File(desPath);
        File dir = des.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(des);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "copyFile: " + e.getMessage());
            des.delete();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
