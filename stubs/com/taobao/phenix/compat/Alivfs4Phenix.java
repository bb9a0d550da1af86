// Stand-in for the Phenix image SDK's file-storage bridge, which no registry serves: gives Phenix a
// disk cache (the folder "phenix" in the app's cache folder).
package com.taobao.phenix.compat;

import com.taobao.phenix.intf.Phenix;

public class Alivfs4Phenix {
    public static void setupDiskCache() {
        Phenix.instance().enableDiskCache();
    }
}
