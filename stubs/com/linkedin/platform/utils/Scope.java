// Stand-in for the LinkedIn mobile SDK, which no registry serves: the permissions a sign-in asks for.
package com.linkedin.platform.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Scope {
    public static final class LIPermission {
        private final String name;

        public LIPermission(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");
    public static final LIPermission R_EMAILADDRESS = new LIPermission("r_emailaddress");
    public static final LIPermission W_SHARE = new LIPermission("w_share");

    private final List<LIPermission> permissions;

    private Scope(LIPermission... permissions) {
        this.permissions = Collections.unmodifiableList(Arrays.asList(permissions));
    }

    public static Scope build(LIPermission... permissions) {
        return new Scope(permissions);
    }

    public List<LIPermission> getPermissions() {
        return permissions;
    }
}
