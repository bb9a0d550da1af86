// Stand-in for the one-touch file service SDK, which no registry serves: the id that the file service
// gives an uploaded file.
package com.alibaba.support.onetouch.django;

public class DjangoUploadResult {
    private final String mDjangoId;

    public DjangoUploadResult(String djangoId) {
        mDjangoId = djangoId;
    }

    public String getDjangoId() {
        return mDjangoId;
    }
}
