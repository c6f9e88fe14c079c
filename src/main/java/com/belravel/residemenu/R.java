package com.belravel.residemenu;

public final class R {

    public static final class drawable {
        public static final int ic_launcher          = 0x7f02017d;
        public static final int nav_panel_divider    = 0x7f02033b;
        public static final int shadow               = 0x7f0203a9;
    }

    public static final class layout {
        public static final int residemenu_custom               = 0x7f040207;
        public static final int residemenu_custom_left_scrollview   = 0x7f040208;
        public static final int residemenu_custom_right_scrollview  = 0x7f040209;
        public static final int residemenu_item                     = 0x7f04020a;
    }

    public static final class id {
        public static final int nav_menu_logo        = 0x7f11073b;
        public static final int nav_divider          = 0x7f11073c;
        public static final int iv_shadow            = 0x7f110735;
        public static final int iv_background        = 0x7f110734;
        public static final int sv_menu_holder       = 0x7f110736;
        public static final int sv_left_menu         = 0x7f110737;
        public static final int layout_left_menu     = 0x7f110738;
        public static final int sv_right_menu        = 0x7f110739;
        public static final int layout_right_menu    = 0x7f11073a;
        public static final int iv_icon              = 0x7f11073d;
        public static final int tv_title             = 0x7f11073e;
    }

    public static final class dimen {
        public static final int reside_scrollview_width = 0x7f0b0009;
    }

    public static final class string {
        public static final int app_name = 0x7f0902f8;
    }
}
