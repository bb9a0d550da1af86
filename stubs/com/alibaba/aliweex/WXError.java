// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: the result of a navigation
// bar call; result holds an error code, or null when the call went through.
package com.alibaba.aliweex;

public class WXError {
    public String result;
}
