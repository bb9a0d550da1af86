// Stand-in for the code-scanning SDK, which no registry serves: claims QR codes.
package com.taobao.ma.qr.parser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaResultParser;
import com.taobao.ma.common.result.MaType;

public class MaQrParSer implements MaResultParser {
    @Override
    public MaResult parse(Result result) {
        return result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? new MaResult(MaType.QR, result.getText()) : null;
    }
}
