// Stand-in for the code-scanning SDK, which no registry serves: the kinds of code that a scan tells apart.
package com.taobao.ma.common.result;

public enum MaType {
    QR, PRODUCT, EXPRESS, MEDICINE, GEN3, TB_ANTI_FAKE
}
