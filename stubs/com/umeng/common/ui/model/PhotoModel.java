// Stand-in for the community UI library, which no registry serves: a picked photo, as plain data.
package com.umeng.common.ui.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {

    private final String originalPath;

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    /** The photo's file path or URL. */
    public String getOriginalPath() {
        return originalPath;
    }
}
