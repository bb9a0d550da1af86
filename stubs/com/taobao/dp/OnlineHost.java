// Stand-in for the device security SDK, which no registry serves: the region whose server it would use.
package com.taobao.dp;

public enum OnlineHost {
    USA
}
