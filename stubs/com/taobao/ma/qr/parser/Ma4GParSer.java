// Stand-in for the code-scanning SDK, which no registry serves: the parser of one of the maker's own code
// kinds, whose layout is not public, so it claims no symbol (those scan as plain codes).
package com.taobao.ma.qr.parser;

import com.google.zxing.Result;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaResultParser;

public class Ma4GParSer implements MaResultParser {
    @Override
    public MaResult parse(Result result) {
        return null;
    }
}
