/*
 * Signs a request under the parameter name _aop_signature. When the signature data carries data0,
 * it hashes the blended parameters keyed by data0; otherwise it uses the security module's signer
 * over the URL and parameters.
 */
package android.alibaba.support.ocean.api;

import com.alibaba.intl.android.network.http.entity.AkSignature;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;

import java.util.HashMap;

@SuppressWarnings("unused")
public class OceanApiSignature implements InvokeSignature {
    @Override
    public String getSignatureParamName() {
        return "_aop_signature";
    }

    @Override
    public String signature(boolean ifPost, AkSignature akSig,
                            String invokeUrl, HashMap<String, String> blendParams,
                            HashMap<String, String> defaultParams) {
        String signature = null;
        String data0 = akSig.data0;
        String data1 = null;
        if (data0 != null && data0.length() > 0) {
            signature = OceanApiUtil.generateSignature(ifPost, "", data0, blendParams);
        } else {
            // Signs from the first "param2" onward rather than the whole URL, so a URL ending in
            // ".../param2/1/a" contributes "param2/1/a" as the leading signed part.
            data1 = invokeUrl.substring(invokeUrl.indexOf("param2"));
            if (data1 != null) {
                signature = OceanApiUtil.generateSignature(ifPost, data1, blendParams);
            } else {
                signature = OceanApiUtil.generateSignature(ifPost, invokeUrl, blendParams);
            }
        }
        return signature;
    }
}
