package android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.impl;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.IEncryptor;

import java.io.File;

 /**
  * 功能：未指定加密方式时使用，不计算校验码
  */
public class EmptyEntryptor implements IEncryptor {

    /**
     * The code is always the empty string.
     */
    public String crypt(File file) {
        return "";
    }
}
