package com.alibaba.intl.android.network.task.internal;

import com.alibaba.intl.android.network.task.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地文件作为资源
 */
public class FileDownloader implements Downloader<File> {

    @Override
    public Resource createResource(final File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        return new Resource() {
            @Override
            public String getResourceName() {
                return file.getName();
            }

            @Override
            public long getResourceLength() {
                return file.length();
            }

            @Override
            public InputStream getResourceStream() throws IOException {
                return new FileInputStream(file);
            }
        };
    }
}
