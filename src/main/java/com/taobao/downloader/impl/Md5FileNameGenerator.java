/*
 * Builds a file name from a URL as the URL's MD5 digest, and appends a short extension taken from
 * the URL when one is found.
 */
package com.taobao.downloader.impl;

import android.text.TextUtils;

import com.taobao.downloader.inner.IFileNameGenerator;
import com.taobao.downloader.util.Md5Util;

/**
 * 描述: md5 的方式生成文件名
 */
public class Md5FileNameGenerator implements IFileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;

    public Md5FileNameGenerator() {
    }

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = Md5Util.computeMD5(url);
        if (!TextUtils.isEmpty(extension)) {
            name += "." + extension;
        }
        return name;
    }

    /**
     * 从 url 中获取扩展名
     */
    private String getExtension(String uri) {
        String extension = "";
        int dot = uri.lastIndexOf('.');
        int slash = uri.lastIndexOf('/');
        // The dot must come after the last slash, so dots in host or directory names are ignored.
        if (dot != -1 && dot > slash) {
            // Accepts at most MAX_EXTENSION_LENGTH characters after the dot. For "a/b.jpeg", dot
            // is 3 and the length is 8, and 3+2+4=9 > 8, so "jpeg" is kept; a five-character
            // suffix fails the test.
            if (dot + 2 + MAX_EXTENSION_LENGTH > uri.length()) {
                extension = uri.substring(dot + 1, uri.length());
            }
        }
        return extension;
    }

}
