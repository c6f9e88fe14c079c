package com.belravel.nativemedia;

public final class R {

    public static final class style {
        public static final int AppBaseTheme = 0x7f0c001d;
        public static final int AppTheme = 0x7f0c001e;
    }

    public static final class string {
        public static final int app_name = 0x7f0902f8;
    }

    public static final class drawable {
        public static final int ycxrm_ic_launcher=0x7f0204ae;
    }
}
