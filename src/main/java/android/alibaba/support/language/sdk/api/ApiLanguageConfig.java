/*
 * Holds the gateway endpoint that ApiLanguage uses for the translate call.
 */
package android.alibaba.support.language.sdk.api;

@Deprecated
public class ApiLanguageConfig {
    public static final String _GET_TRANSLATE_MESSAGE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTranslateMessage/74147";
}
