/*
 * Holds the certificate endpoint URL referenced by ApiNetWorkConfig's annotation.
 */
package android.alibaba.support.base.service.api;

public class ApiConfig {
    public static final String _APP_DYNAMIC_CERTIFICATE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getClientCredentials/YOUR_APP_KEY" ;
}
