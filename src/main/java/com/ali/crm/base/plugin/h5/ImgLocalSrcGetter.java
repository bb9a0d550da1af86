package com.ali.crm.base.plugin.h5;

import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地缓存图片（缩略图）在H5页面中展示用的地址：data:image/...;base64,...
 * 页面来自网络时也能直接展示，不受本地文件访问的限制
 */
public class ImgLocalSrcGetter {

    /**
     * @param file 本地缓存文件
     * @return data地址，文件不存在或读取失败时返回null
     */
    public static String get(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] data = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        String mimeType = options.outMimeType == null ? "image/jpeg" : options.outMimeType;
        return "data:" + mimeType + ";base64," + Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
