package android.alibaba.support.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RSAEncrypt {

    /**
     * 用公钥(PEM正文, Base64)校验 content 的 SHA1withRSA 签名(Base64)
     */
    public static boolean verify(String content, String publicKey, String sign) throws Exception {
        if (content == null || publicKey == null || sign == null) {
            return false;
        }
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(
                new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initVerify(pubKey);
        signature.update(content.getBytes("UTF-8"));
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }
}
