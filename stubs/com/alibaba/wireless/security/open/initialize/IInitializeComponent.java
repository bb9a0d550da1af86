// Stand-in for the SecurityGuard SDK (open API), which no registry serves: start-up of the security components.
package com.alibaba.wireless.security.open.initialize;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

public interface IInitializeComponent {
    int initialize(Context context) throws SecException;
}
