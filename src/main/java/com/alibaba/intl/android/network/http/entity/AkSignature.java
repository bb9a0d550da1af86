package com.alibaba.intl.android.network.http.entity;

/**
 * 签名所需的数据：签名类，以及调用方给出的通道标识 data0（非空时作为签名密钥）
 */
public class AkSignature {

    public final Class<?> signatureClass;

    public final String data0;

    public AkSignature(Class<?> signatureClass, String data0) {
        this.signatureClass = signatureClass;
        this.data0 = data0;
    }
}
