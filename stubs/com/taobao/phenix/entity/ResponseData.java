// Stand-in for the Phenix image SDK, which no registry serves: the body of a loaded image.
package com.taobao.phenix.entity;

import java.io.InputStream;

public class ResponseData {
    public final InputStream inputStream;
    /** -1 or 0 when the length is not known. */
    public final int length;

    public ResponseData(InputStream inputStream, int length) {
        this.inputStream = inputStream;
        this.length = length;
    }
}
