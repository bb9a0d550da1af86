package com.obravex.alilang.login;

public final class R {
    public static final class anim {
        public static final int permission_activity_fead_out = 2131034174;
    }
    public static final class attr {
        public static final int al_app_logo_icon = 2130771974;
        public static final int al_app_logo_size = 2130771975;
        public static final int al_button_style = 2130771976;
        public static final int al_input_style = 2130771977;
        public static final int al_login_page_background = 2130771978;
        public static final int al_login_password_checkbox = 2130771979;
        public static final int al_login_password_icon = 2130771980;
        public static final int al_login_status_bar = 2130771981;
        public static final int al_login_username_icon = 2130771982;
        public static final int al_status_bar = 2130771983;
        public static final int al_text_color = 2130771984;
        public static final int al_text_color_secondary = 2130771985;
        public static final int al_theme_color = 2130771986;
        public static final int al_theme_color_dark = 2130771987;
        public static final int al_titlebar_back_icon = 2130771988;
        public static final int matProg_barColor = 2130772944;
        public static final int matProg_barSpinCycleTime = 2130772948;
        public static final int matProg_barWidth = 2130772951;
        public static final int matProg_circleRadius = 2130772949;
        public static final int matProg_fillRadius = 2130772950;
        public static final int matProg_linearProgress = 2130772952;
        public static final int matProg_progressIndeterminate = 2130772943;
        public static final int matProg_rimColor = 2130772945;
        public static final int matProg_rimWidth = 2130772946;
        public static final int matProg_spinSpeed = 2130772947;
    }
    public static final class color {
        public static final int alilang_theme_color = 2131558421;
        public static final int alilang_theme_color_dark = 2131558422;
        public static final int al_accent_color = 2131558411;
        public static final int al_text_color = 2131558412;
        public static final int alilang_grey = 2131558418;
        public static final int alilang_text_color = 2131558419;
        public static final int alilang_text_color_secondary = 2131558420;
        public static final int button_text_color = 2131559251;
        public static final int card_background = 2131558497;
        public static final int card_shadow = 2131558507;
        public static final int window_background = 2131559217;
    }
    public static final class dimen {
        public static final int alilang_text_size_normal = 2131296367;
        public static final int alilang_text_size_large = 2131296366;
        public static final int alilang_text_size_small = 2131296368;
        public static final int alilang_text_size_very_large = 2131296369;
    }
    public static final class drawable {
        public static final int bg_alilang_btn = 2130837687;
        public static final int bg_alilang_btn_disabled = 2130837688;
        public static final int bg_alilang_btn_normal = 2130837689;
        public static final int bg_alilang_btn_pressed = 2130837690;
        public static final int bg_alilang_input = 2130837691;
        public static final int bg_alilang_item = 2130837692;
        public static final int bg_alilang_tip = 2130837693;
        public static final int bg_obravex_dialog_btn = 2130837694;
        public static final int bg_obravex_dialog_btn_normal = 2130837695;
        public static final int bg_obravex_dialog_btn_pressed = 2130837696;
        public static final int bg_obravex_dialog_card = 2130837697;
        public static final int bg_obravex_dialog_window = 2130837698;
        public static final int ic_alilang_hide_pwd = 2130838244;
        public static final int ic_alilang_icon = 2130838245;
        public static final int ic_alilang_login_pwd = 2130838246;
        public static final int ic_alilang_login_user = 2130838247;
        public static final int ic_alilang_pwd_checkbox = 2130838248;
        public static final int ic_alilang_show_pwd = 2130838249;
        public static final int ic_alilang_titlebar_back = 2130838250;
        public static final int yw_1222_sdk_debug = 2130839222;
        public static final int yw_1222_sdk_release = 2130839223;
    }
    public static final class id {
        public static final int statusbarutil_fake_status_bar_view = 2131689525;
        public static final int statusbarutil_translucent_view = 2131689526;
        public static final int pb_progress = 2131689804;
        public static final int progressBar = 2131695721;
        public static final int sdk_sec_help = 2131689813;
        public static final int tv_info = 2131696687;
        public static final int btn_positive = 2131696686;
        public static final int sdk_account_item_txt = 2131696747;
        public static final int rl_root = 2131689797;
        public static final int ll_root = 2131689785;
        public static final int buttonLayout = 2131696684;
        public static final int fl_titlebar = 2131689798;
        public static final int ll_back = 2131696802;
        public static final int fl_footer = 2131689796;
        public static final int iv_login_icon = 2131689787;
        public static final int ll_login_area = 2131689789;
        public static final int et_login_username = 2131689790;
        public static final int et_login_password = 2131689791;
        public static final int iv_login_pd_show = 2131689792;
        public static final int btn_login = 2131689793;
        public static final int btn_forgetPassword = 2131689794;
        public static final int tv_private_account = 2131689800;
        public static final int tv_private_account_tip = 2131689799;
        public static final int tv_public_account_tip = 2131689801;
        public static final int lv_public_account = 2131689802;
        public static final int tv_tip_details = 2131689803;
        public static final int btn_refresh = 2131689805;
        public static final int rl_sms_layout = 2131689806;
        public static final int tv_sms_tip = 2131689807;
        public static final int et_sms_code = 2131689808;
        public static final int btn_sms_code = 2131689809;
        public static final int tv_identify_tip = 2131689810;
        public static final int et_identity = 2131689811;
        public static final int btn_next = 2131689812;
        public static final int message = 2131689741;
        public static final int contentView = 2131696681;
        public static final int message_content_root = 2131696682;
        public static final int message_content_view = 2131696683;
        public static final int btn_negative = 2131696685;
        public static final int title = 2131689533;
        public static final int ll_login_loading = 2131689788;
        public static final int rl_OneStepLogin = 2131689795;
    }
    public static final class layout {
        public static final int activity_alilang_second_auth = 2130968619;
        public static final int activity_alilang_login = 2130968617;
        public static final int activity_alilang_public_account = 2130968618;
        public static final int permission_check_activity = 2130968968;
        public static final int view_obravex_loading_dialog = 2130969223;
        public static final int view_obravex_dialog = 2130969222;
        public static final int view_public_account_item = 2130969258;
        public static final int view_title_bar = 2130969275;
    }
    public static final class raw {
        public static final int alilang = 2131165184;
    }
    public static final class string {
        public static final int alilang_login = 2131231196;
        public static final int alilang_error_title_one_step_failed = 2131231195;
        public static final int alilang_network_error = 2131231211;
        public static final int alilang_service_error = 2131231214;
        public static final int alilang_service_response_empty_error = 2131231215;
        public static final int alilang_service_response_format_error = 2131231216;
        public static final int alilang_account_title = 2131231181;
        public static final int alilang_account_unavailable = 2131231182;
        public static final int alilang_account_refresh = 2131231180;
        public static final int alilang_account_footer = 2131231179;
        public static final int alilang_auth_title = 2131231190;
        public static final int alilang_auth_identity_tip = 2131231186;
        public static final int alilang_auth_identity = 2131231183;
        public static final int alilang_auth_identity_help_mainland = 2131231184;
        public static final int alilang_auth_identity_help_oversea = 2131231185;
        public static final int alilang_auth_verification_code_tip = 2131231192;
        public static final int alilang_auth_verification_code = 2131231191;
        public static final int alilang_auth_send_disabled = 2131231189;
        public static final int alilang_auth_send = 2131231188;
        public static final int alilang_auth_next = 2131231187;
        public static final int alilang_cancel = 2131231193;
        public static final int alilang_confirm = 2131231194;
        public static final int alilang_waiting = 2131231218;
        public static final int app_name = 2131230858;
        public static final int alilang_private_account_tip = 2131231212;
        public static final int alilang_public_account_tip = 2131231213;
        public static final int alilang_login_failed_get_security_token = 2131231198;
        public static final int alilang_login_alilang_not_installed = 2131231197;
        public static final int alilang_login_forget_password = 2131231199;
        public static final int alilang_login_has_device_owner = 2131231200;
        public static final int alilang_login_install_alilang_later = 2131231201;
        public static final int alilang_login_install_alilang_now = 2131231202;
        public static final int alilang_login_launch_alilang_failed = 2131231203;
        public static final int alilang_login_one_step = 2131231204;
        public static final int alilang_login_onestep_session_empty = 2131231205;
        public static final int alilang_login_password = 2131231206;
        public static final int alilang_login_permission_check_fail = 2131231207;
        public static final int alilang_login_public_account_tip = 2131231208;
        public static final int alilang_login_username = 2131231209;
        public static final int alilang_logining = 2131231210;
        public static final int permission_cancel = 2131231025;
        public static final int permission_confirm = 2131231026;
        public static final int permission_title = 2131231027;
        public static final int alilang_titlebar_back = 2131231217;
    }
    public static final class style {
        public static final int Permission_Transparent = 2131361824;
        public static final int Alilang = 2131362023;
        public static final int Alilang_Button = 2131362024;
        public static final int Alilang_Dialog = 2131362025;
        public static final int Alilang_Input = 2131362026;
        public static final int Alilang_Text = 2131362027;
        public static final int Alilang_Theme = 2131362028;
        public static final int Permission_Dialog = 2131362245;
    }
    public static final class styleable {
        public static final int[] ProgressWheel = {
            2130772943, 2130772944, 2130772945, 2130772946, 2130772947,
            2130772948, 2130772949, 2130772950, 2130772951, 2130772952
        };
        public static final int ProgressWheel_matProg_progressIndeterminate = 0;
        public static final int ProgressWheel_matProg_barColor = 1;
        public static final int ProgressWheel_matProg_rimColor = 2;
        public static final int ProgressWheel_matProg_rimWidth = 3;
        public static final int ProgressWheel_matProg_spinSpeed = 4;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
        public static final int ProgressWheel_matProg_circleRadius = 6;
        public static final int ProgressWheel_matProg_fillRadius = 7;
        public static final int ProgressWheel_matProg_barWidth = 8;
        public static final int ProgressWheel_matProg_linearProgress = 9;
    }
}
