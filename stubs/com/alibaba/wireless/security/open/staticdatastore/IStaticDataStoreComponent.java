// Stand-in for the SecurityGuard SDK (open API), which no registry serves: values of the run's settings file.
package com.alibaba.wireless.security.open.staticdatastore;

import com.alibaba.wireless.security.open.SecException;

public interface IStaticDataStoreComponent {
    /** The settings entry "SECTION.KEY", or null. */
    String getExtraData(String key, String section) throws SecException;
}
