// Stand-in for the code-scanning SDK, which no registry serves: tells which kind of code a decoded
// symbol is, or null when it is not its kind.
package com.taobao.ma.common.result;

import com.google.zxing.Result;

public interface MaResultParser {
    MaResult parse(Result result);
}
