// Stand-in for the Pexode decoder SDK, which no registry serves: an image format.
package com.taobao.pexode.mimetype;

public class MimeType {
    private final String mName;
    /** Whether this is the format's variant with transparency. */
    final boolean mAlpha;

    public MimeType(String name, boolean alpha) {
        mName = name;
        mAlpha = alpha;
    }

    @Override
    public String toString() {
        return mName;
    }
}
