// Stand-in for the community SDK, which no registry serves: the platform that a user logged in from.
package com.umeng.comm.core.beans;

public enum Source {
    SELF_ACCOUNT, WEIXIN;

    /** The source named by a server answer, or null when it names none of these. */
    public static Source of(String name) {
        for (Source source : values()) {
            if (source.name().equals(name)) {
                return source;
            }
        }
        return null;
    }
}
