package com.obravex.permission;

public final class R {
    public static final class anim {
        public static final int permission_activity_fead_out = 0x7f05003e;
    }

    public static final class string {
        public static final int app_name = 0x7f08008a;
        public static final int permission_cancel = 0x7f080131;
        public static final int permission_confirm = 0x7f080132;
        public static final int permission_title = 0x7f080133;
    }

    public static final class drawable {
        public static final int bg_obravex_dialog_btn = 0x7f0200be;
        public static final int bg_obravex_dialog_btn_normal = 0x7f0200bf;
        public static final int bg_obravex_dialog_btn_pressed = 0x7f0200c0;
        public static final int bg_obravex_dialog_card = 0x7f0200c1;
        public static final int bg_obravex_dialog_window = 0x7f0200c2;
    }

    public static final class id {
        public static final int btn_negative = 0x7f0f1c2d;
        public static final int btn_positive = 0x7f0f1c2e;
        public static final int buttonLayout = 0x7f0f1c2c;
        public static final int contentView = 0x7f0f1c29;
        public static final int message = 0x7f0f010d;
        public static final int message_content_root = 0x7f0f1c2a;
        public static final int message_content_view = 0x7f0f1c2b;
        public static final int title = 0x7f0f003d;
    }

    public static final class color {
        public static final int accent_color = 0x7f0d0005;
        public static final int card_background = 0x7f0d0061;
        public static final int card_shadow = 0x7f0d006b;
        public static final int window_background = 0x7f0d0331;
    }

    public static final class layout {
        public static final int permission_check_activity = 0x7f040188;
        public static final int view_obravex_dialog = 0x7f040286;
    }

    public static final class style {
        public static final int Permission_Dialog = 0x7f0a01c5;
        public static final int Permission_Transparent = 0x7f0a0020;
    }
}
