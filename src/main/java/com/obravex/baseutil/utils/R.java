package com.obravex.baseutil.utils;

public final class R {

    public static final class attr {
        public static final int fontProviderAuthority = 2130772814;

        public static final int fontProviderCerts = 2130772817;

        public static final int fontProviderFetchStrategy = 2130772818;

        public static final int fontProviderFetchTimeout = 2130772819;

        public static final int fontProviderPackage = 2130772815;

        public static final int fontProviderQuery = 2130772816;

        public static final int font = 2130772821;

        public static final int fontStyle = 2130772820;

        public static final int fontWeight = 2130772822;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427328;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131558400;

        public static final int notification_icon_bg_color = 2131558895;

        public static final int notification_material_background_media_default_color = 2131558896;

        public static final int primary_text_default_material_dark = 2131558925;

        public static final int ripple_material_light = 2131558985;

        public static final int secondary_text_default_material_dark = 2131558998;

        public static final int secondary_text_default_material_light = 2131558999;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131296415;

        public static final int compat_button_inset_vertical_material = 2131296416;

        public static final int compat_button_padding_horizontal_material = 2131296417;

        public static final int compat_button_padding_vertical_material = 2131296418;

        public static final int compat_control_corner_material = 2131296419;

        public static final int notification_action_icon_size = 2131296648;

        public static final int notification_action_text_size = 2131296649;

        public static final int notification_big_circle_margin = 2131296650;

        public static final int notification_content_margin_start = 2131296291;

        public static final int notification_large_icon_height = 2131296651;

        public static final int notification_large_icon_width = 2131296652;

        public static final int notification_main_column_padding_top = 2131296292;

        public static final int notification_media_narrow_margin = 2131296293;

        public static final int notification_right_icon_size = 2131296653;

        public static final int notification_right_side_padding_top = 2131296289;

        public static final int notification_small_icon_background_padding = 2131296654;

        public static final int notification_small_icon_size_as_large = 2131296655;

        public static final int notification_subtext_size = 2131296656;

        public static final int notification_top_pad = 2131296657;

        public static final int notification_top_pad_large_text = 2131296658;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130838547;

        public static final int notification_bg = 2130838548;

        public static final int notification_bg_low = 2130838549;

        public static final int notification_bg_low_normal = 2130838550;

        public static final int notification_bg_low_pressed = 2130838551;

        public static final int notification_bg_normal = 2130838552;

        public static final int notification_bg_normal_pressed = 2130838553;

        public static final int notification_icon_background = 2130838554;

        public static final int notification_template_icon_bg = 2130839248;

        public static final int notification_template_icon_low_bg = 2130839249;

        public static final int notification_tile_bg = 2130838555;

        public static final int notify_panel_notification_icon_bg = 2130838556;
    }

    public static final class id {
        public static final int action0 = 2131695847;

        public static final int action_container = 2131695844;

        public static final int action_divider = 2131695851;

        public static final int action_image = 2131695845;

        public static final int action_text = 2131695846;

        public static final int actions = 2131695859;

        public static final int async = 2131689632;

        public static final int blocking = 2131689633;

        public static final int cancel_action = 2131695848;

        public static final int chronometer = 2131695856;

        public static final int end_padder = 2131695861;

        public static final int forever = 2131689634;

        public static final int icon_group = 2131695860;

        public static final int icon = 2131689701;

        public static final int info = 2131690189;

        public static final int italic = 2131689635;

        public static final int line1 = 2131689500;

        public static final int line3 = 2131689501;

        public static final int media_actions = 2131695850;

        public static final int normal = 2131689575;

        public static final int notification_background = 2131695857;

        public static final int notification_main_column_container = 2131695852;

        public static final int notification_main_column = 2131695853;

        public static final int right_icon = 2131695858;

        public static final int right_side = 2131695854;

        public static final int status_bar_latest_event_content = 2131695849;

        public static final int text2 = 2131689530;

        public static final int text = 2131689529;

        public static final int tag_transition_group = 2131689528;

        public static final int time = 2131695855;

        public static final int title = 2131689533;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131492876;

        public static final int status_bar_notification_info_maxnum = 2131492887;
    }

    public static final class layout {
        public static final int notification_action = 2130968950;

        public static final int notification_action_tombstone = 2130968951;

        public static final int notification_media_action = 2130968952;

        public static final int notification_media_cancel_action = 2130968953;

        public static final int notification_template_big_media = 2130968954;

        public static final int notification_template_big_media_custom = 2130968955;

        public static final int notification_template_big_media_narrow = 2130968956;

        public static final int notification_template_big_media_narrow_custom = 2130968957;

        public static final int notification_template_custom_big = 2130968958;

        public static final int notification_template_icon_group = 2130968959;

        public static final int notification_template_lines_media = 2130968960;

        public static final int notification_template_media = 2130968961;

        public static final int notification_template_media_custom = 2130968962;

        public static final int notification_template_part_chronometer = 2130968963;

        public static final int notification_template_part_time = 2130968964;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131230758;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131361920;

        public static final int TextAppearance_Compat_Notification_Info = 2131361921;

        public static final int TextAppearance_Compat_Notification_Info_Media = 2131361922;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131362345;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131362346;

        public static final int TextAppearance_Compat_Notification_Media = 2131361923;

        public static final int TextAppearance_Compat_Notification_Time = 2131361924;

        public static final int TextAppearance_Compat_Notification_Time_Media = 2131361925;

        public static final int TextAppearance_Compat_Notification_Title = 2131361926;

        public static final int TextAppearance_Compat_Notification_Title_Media = 2131361927;

        public static final int Widget_Compat_NotificationActionContainer = 2131361933;

        public static final int Widget_Compat_NotificationActionText = 2131361934;
    }

    public static final class styleable {
        public static final int[] FontFamilyFont = {
                16844082,
                16844083,
                16844095,
                2130772820,
                2130772821,
                2130772822
        };

        public static final int FontFamilyFont_android_font = 0;
        
        public static final int FontFamilyFont_android_fontStyle = 2;
        
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;

        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;

        public static final int[] FontFamily = {
                2130772814,
                2130772815,
                2130772816,
                2130772817,
                2130772818,
                2130772819
        };

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 3;

        public static final int FontFamily_fontProviderFetchStrategy = 4;

        public static final int FontFamily_fontProviderFetchTimeout = 5;

        public static final int FontFamily_fontProviderPackage = 1;

        public static final int FontFamily_fontProviderQuery = 2;
    }
}
