package com.obravex.alilang.login.certificate;

import com.obravex.alilang.login.network.ResponseData;

/**
 * The client certificate that cert/apply answers: a Base64 PKCS#12 file and its password.
 */
public class CertificateData implements ResponseData {
    public String p12File;
    public String p12Pwd;
}
