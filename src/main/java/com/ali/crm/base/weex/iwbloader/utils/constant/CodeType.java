package com.ali.crm.base.weex.iwbloader.utils.constant;

/**
 * 条码类型
 */
public interface CodeType {

    String[] strTypes = null;

    /**
     * ALLCODE is ONED | QRCODE: 0x7F | 0x200 = 0x27F.
     */
    int ALLCODE = 0x27F;
    int ONED = 0x7F;
    int BAR = 0x0;//0000 0000//条形码
    int QR = 0x1;//0000 0001//二维码
    int EAN13 = 0x1;//0000 0001//EAN-13码
    int EAN8 = 0x2;//0000 0010//EAN-8码
    int Express = 0x2;//0000 0010//快递单
    int UPCA = 0x4;//0000 0100//UPC-A码
    int UPCE = 0x8;//0000 1000//UPC-E码
    int CODE39 = 0x10;//0001 0000//39码
    /**
     * FASTMAIL is CODE39 | CODE128: 0x10 | 0x20 = 0x30.
     */
    int FASTMAIL = 0x30;//0011 0000
    int ITF = 0x40;//0100 0000//ITF码
    int CODE128 = 0x20;//0010 0000//128码
    int QRCODE = 0x200;//0010 0000 0000//二维码


}
