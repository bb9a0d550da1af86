package com.alibaba.icbu.iwb.extension.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径拼接与解析，分隔符为 "/"
 */
public class FileNameUtils {

    /**
     * The part of the path up to and including its last "/", e.g. "qap://a/b/c.js" gives
     * "qap://a/b/"; a path without "/" gives "".
     */
    public static String getPath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        return index < 0 ? "" : path.substring(0, index + 1);
    }

    /**
     * Joins a relative path onto a base folder and resolves "." and "..": ("a/b/", "../c.js") gives
     * "a/c.js". An absolute path (starting with "/") is taken as it is, resolved. A ".." that
     * climbs above the start gives null.
     */
    public static String concat(String basePath, String fullFilenameToAdd) {
        if (fullFilenameToAdd == null) {
            return null;
        }
        String joined;
        if (fullFilenameToAdd.startsWith("/") || basePath == null || basePath.length() == 0) {
            joined = fullFilenameToAdd;
        } else if (basePath.endsWith("/")) {
            joined = basePath + fullFilenameToAdd;
        } else {
            joined = basePath + "/" + fullFilenameToAdd;
        }
        return normalize(joined);
    }

    private static String normalize(String path) {
        int slash = path.indexOf('/');
        String prefix = slash > 0 && path.startsWith("://", slash - 1) ? path.substring(0, slash + 2) : "";
        path = path.substring(prefix.length());
        boolean absolute = path.startsWith("/");
        boolean folder = path.endsWith("/") || path.endsWith("/.") || path.endsWith("/..");
        List<String> parts = new ArrayList<String>();
        for (String part : path.split("/")) {
            if (part.length() == 0 || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                if (parts.isEmpty()) {
                    return null;
                }
                parts.remove(parts.size() - 1);
            } else {
                parts.add(part);
            }
        }
        StringBuilder sb = new StringBuilder(prefix);
        if (absolute) {
            sb.append('/');
        }
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append('/');
            }
            sb.append(parts.get(i));
        }
        if (folder && !parts.isEmpty()) {
            sb.append('/');
        }
        return sb.toString();
    }
}
