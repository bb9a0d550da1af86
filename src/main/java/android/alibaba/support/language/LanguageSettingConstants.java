/*
 * Names the package-visible preference keys for the chosen app language code, its display name,
 * the last seen system language and the auto-update flag.
 */
package android.alibaba.support.language;

@Deprecated
public class LanguageSettingConstants {
    final static String _SP_KEY_APP_LANGUAGE_SETTING = "_sp_key_app_language_setting";
    final static String _SP_KEY_APP_LANGUAGE_DISPLAY_NAME_SETTING = "_sp_key_app_language_display_name_setting";
    final static String _SP_KEY_SYS_LANGUAGE_SETTING = "_sp_key_sys_language_setting";
    final static String _SP_KEY_SYS_LANGUAGE_AUTO_UPDATE = "_sp_key_sys_language_auto_update";
}
