package android.alibaba.track;

public final class R {
    public static final class attr {
        public static final int buttonSize = 0x7f01042f;
        public static final int circleCrop = 0x7f010390;
        public static final int colorScheme = 0x7f010430;
        public static final int imageAspectRatio = 0x7f01038f;
        public static final int imageAspectRatioAdjust = 0x7f01038e;
        public static final int scopeUris = 0x7f010431;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f0d035a;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0d0103;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0d0104;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0d0105;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0d0106;
        public static final int common_google_signin_btn_text_light = 0x7f0d035b;
        public static final int common_google_signin_btn_text_light_default = 0x7f0d0107;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0d0108;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0d0109;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0d010a;
        public static final int common_plus_signin_btn_text_dark = 0x7f0d035c;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f0d010c;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0d010d;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0d010e;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0d010f;
        public static final int common_plus_signin_btn_text_light = 0x7f0d035d;
        public static final int common_plus_signin_btn_text_light_default = 0x7f0d0110;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0d0111;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0d0112;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0d0113;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f020160;
        public static final int common_google_signin_btn_icon_dark = 0x7f020161;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020162;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020163;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020164;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020165;
        public static final int common_google_signin_btn_icon_light = 0x7f020166;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f020167;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020168;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020169;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f02016a;
        public static final int common_google_signin_btn_text_dark = 0x7f02016b;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f02016c;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f02016d;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f02016e;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f02016f;
        public static final int common_google_signin_btn_text_light = 0x7f020170;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f020171;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020172;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020173;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f020174;
        public static final int common_ic_googleplayservices = 0x7f020175;
        public static final int common_plus_signin_btn_icon_dark = 0x7f020177;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f020178;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f020179;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f02017a;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f02017b;
        public static final int common_plus_signin_btn_icon_light = 0x7f02017c;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f02017d;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f02017e;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f02017f;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f020180;
        public static final int common_plus_signin_btn_text_dark = 0x7f020181;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f020182;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f020183;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f020184;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f020185;
        public static final int common_plus_signin_btn_text_light = 0x7f020186;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f020187;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f020188;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f020189;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f02018a;
    }
    public static final class id {
        public static final int adjust_height = 0x7f0f00a8;
        public static final int adjust_width = 0x7f0f00a9;
        public static final int auto = 0x7f0f007d;
        public static final int dark = 0x7f0f00c8;
        public static final int icon_only = 0x7f0f00c5;
        public static final int light = 0x7f0f00c9;
        public static final int none = 0x7f0f006b;
        public static final int standard = 0x7f0f00c6;
        public static final int wide = 0x7f0f00c7;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f0c0013;
    }
    public static final class string {
        public static final int common_google_play_services_enable_button = 0x7f080011;
        public static final int common_google_play_services_enable_text = 0x7f080012;
        public static final int common_google_play_services_enable_title = 0x7f080013;
        public static final int common_google_play_services_install_button = 0x7f080014;
        public static final int common_google_play_services_install_text_phone = 0x7f080015;
        public static final int common_google_play_services_install_text_tablet = 0x7f080016;
        public static final int common_google_play_services_install_title = 0x7f080017;
        public static final int common_google_play_services_notification_ticker = 0x7f080018;
        public static final int common_google_play_services_unknown_issue = 0x7f080019;
        public static final int common_google_play_services_unsupported_text = 0x7f08001a;
        public static final int common_google_play_services_unsupported_title = 0x7f08001b;
        public static final int common_google_play_services_update_button = 0x7f08001c;
        public static final int common_google_play_services_update_text = 0x7f08001d;
        public static final int common_google_play_services_update_title = 0x7f08001e;
        public static final int common_google_play_services_updating_text = 0x7f08001f;
        public static final int common_google_play_services_updating_title = 0x7f080020;
        public static final int common_google_play_services_wear_update_text = 0x7f080021;
        public static final int common_open_on_phone = 0x7f080022;
        public static final int common_signin_button_text = 0x7f080023;
        public static final int common_signin_button_text_long = 0x7f080024;
    }
    public static final class style {
    }
    public static final class styleable {
        public static final int[] LoadingImageView = {
            0x7f01038e, 0x7f01038f, 0x7f010390
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {
            0x7f01042f, 0x7f010430, 0x7f010431
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
