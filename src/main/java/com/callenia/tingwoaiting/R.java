package com.callenia.tingwoaiting;

/** Resource IDs */
public final class R {
    private R() {}

    public static final class color {
        public static int window_bg       = 2130837516;
        public static int brand_deep      = 2130837506;
        private color() {}
    }

    public static final class string {
        public static int app_name = 2131296257;
        private string() {}
    }

    public static final class style {
        public static int Theme_TingWoAiTing = 2131361807;
        private style() {}
    }

    public static final class drawable {
        public static int ic_launcher_background  = 2130968583;
        public static int ic_launcher_foreground  = 2130968584;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher       = 2131230720;
        public static int ic_launcher_round = 2131230721;
        private mipmap() {}
    }

    public static final class xml {
        public static int file_paths      = 2131492864;
        public static int locales_config  = 2131492865;
        private xml() {}
    }
}
