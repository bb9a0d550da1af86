// Stand-in for the Pexode decoder SDK, which no registry serves: the image formats it knows.
package com.taobao.pexode.mimetype;

public class DefaultMimeTypes {
    public static final MimeType WEBP = new MimeType("image/webp", false);
    public static final MimeType WEBP_A = new MimeType("image/webp", true);
}
