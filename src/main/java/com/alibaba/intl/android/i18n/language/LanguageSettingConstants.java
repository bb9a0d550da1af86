/*
 * Shared-preference keys for the chosen app language code and its display name, the last seen
 * system language, and the flag that allows automatic language updates.
 */
package com.alibaba.intl.android.i18n.language;

public class LanguageSettingConstants {

	//该部分保存功能名称，保存时不需要改动的，如果改动，老用户原有信息会丢失
	public static final String SP_KEY_APP_LANGUAGE_SETTING = "_sp_key_app_language_setting";
	public static final String SP_KEY_APP_LANGUAGE_DISPLAY_NAME_SETTING = "_sp_key_app_language_display_name_setting";

	public static final String SP_KEY_SYS_LANGUAGE_SETTING = "_sp_key_sys_language_setting";

    public static final String SP_KEY_SYS_LANGUAGE_AUTO_UPDATE = "_sp_key_sys_language_auto_update";

}
