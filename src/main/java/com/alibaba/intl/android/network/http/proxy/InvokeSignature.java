package com.alibaba.intl.android.network.http.proxy;

import com.alibaba.intl.android.network.http.entity.AkSignature;

import java.util.HashMap;

/**
 * 请求签名：给出签名参数名，以及由地址和参数算出的签名值
 */
public interface InvokeSignature {

    String getSignatureParamName();

    String signature(boolean ifPost, AkSignature akSig, String invokeUrl, HashMap<String, String> blendParams,
                     HashMap<String, String> defaultParams);
}
