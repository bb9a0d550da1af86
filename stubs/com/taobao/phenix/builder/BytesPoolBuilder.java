// Stand-in for the Phenix image SDK, which no registry serves: gives Phenix's byte-buffer pool.
package com.taobao.phenix.builder;

import com.taobao.phenix.bytes.BytesPool;

public class BytesPoolBuilder {
    private final BytesPool mPool = new BytesPool();

    public BytesPool build() {
        return mPool;
    }
}
