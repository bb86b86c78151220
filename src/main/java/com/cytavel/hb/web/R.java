package com.cytavel.hb.web;

public final class R {
    private R() {}

    public static final class color {
        public static final int hybridLayoutBackground = 2131099974;

        private color() {}
    }

    public static final class drawable {
        public static final int oho_realm_bg_btn = 2131231065;
        public static final int oho_realm_bg_dialog = 2131231066;

        private drawable() {}
    }

    public static final class id {
        public static final int btnLog = 2131296431;
        public static final int btnOfflineClean = 2131296432;
        public static final int btnOfflinePerformance = 2131296433;
        public static final int dialog_button = 2131296570;
        public static final int dialog_content = 2131296573;
        public static final int dialog_title = 2131296578;
        public static final int img_info_close = 2131296735;
        public static final int info_root = 2131296742;
        public static final int item_title = 2131296750;
        public static final int item_value = 2131296752;
        public static final int layoutNative = 2131296773;
        public static final int layoutNativeTop = 2131296774;
        public static final int listView = 2131296796;
        public static final int list_offline_performance = 2131296798;
        public static final int ohoWebViewMonitorTag = 2131296913;
        public static final int ohoWebViewTagPerformance = 2131296914;
        public static final int ohoWebViewTagPreLoad = 2131296915;
        public static final int recyclerView = 2131296974;
        public static final int switchOffline = 2131297140;
        public static final int tvContent = 2131297252;
        public static final int tvDelete = 2131297253;
        public static final int tvTag = 2131297255;
        public static final int webContainer = 2131297292;
        public static final int webNativeHybridLayout = 2131297295;

        private id() {}
    }

    public static final class layout {
        public static final int oho_realm_aty_log = 2131493066;
        public static final int oho_realm_custom_dialog = 2131493067;
        public static final int oho_realm_log_item = 2131493068;
        public static final int oho_web_debug_info = 2131493069;
        public static final int oho_web_list_item = 2131493070;
        public static final int web_native_hybrid_layout = 2131493133;

        private layout() {}
    }

    public static final class style {
        public static final int RealmCustomDialogTheme = 2131886423;

        private style() {}
    }
}
