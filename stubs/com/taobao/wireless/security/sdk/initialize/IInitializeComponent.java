// Stand-in for the SecurityGuard SDK, which no registry serves: start-up of the security components.
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public interface IInitializeComponent {
    int initialize(Context context);
}
