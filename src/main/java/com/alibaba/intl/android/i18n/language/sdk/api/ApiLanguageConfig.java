/*
 * Holds the endpoint address that the translation interface and its worker post to.
 */
package com.alibaba.intl.android.i18n.language.sdk.api;

public class ApiLanguageConfig {
	public final static String _GET_TRANSLATE_MESSAGE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTranslateMessage/74147";
}
