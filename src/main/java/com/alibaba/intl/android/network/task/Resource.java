package com.alibaba.intl.android.network.task;

import java.io.IOException;
import java.io.InputStream;

/**
 * 待读取的资源：名称、长度（未知为 -1）与内容流
 */
public interface Resource {

    String getResourceName();

    long getResourceLength();

    InputStream getResourceStream() throws IOException;
}
