// Stand-in for the community SDK, which no registry serves: the parameters and files of a request.
package com.umeng.comm.core.nets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    /** A file sent with a request: its part name and its bytes. */
    public static class FilePair {
        public final String name;
        public final byte[] data;

        public FilePair(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    private final Map<String, String> mBodyParams = new LinkedHashMap<String, String>();
    private final List<FilePair> mFiles = new ArrayList<FilePair>();

    /** Adds or replaces a parameter; a null value is left out, a list is sent comma-joined. */
    public void addBodyParam(String key, Object value) {
        if (value == null) {
            mBodyParams.remove(key);
            return;
        }
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            for (Object item : (Collection<?>) value) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(item);
            }
            mBodyParams.put(key, sb.toString());
        } else {
            mBodyParams.put(key, String.valueOf(value));
        }
    }

    public void addFilePair(FilePair pair) {
        if (pair != null && pair.data != null) {
            mFiles.add(pair);
        }
    }

    public Map<String, String> getBodyParams() {
        return mBodyParams;
    }

    public List<FilePair> getFilePairs() {
        return mFiles;
    }
}
