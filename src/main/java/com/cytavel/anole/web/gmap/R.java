package com.cytavel.anole.web.gmap;

public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        public static final int group = 2131296684;
        public static final int btnScan = 2131296434;
        public static final int web_load_error = 2131297300;
        public static final int splash_content_view = 2131297094;
        public static final int hybridContainerLayout = 2131296718;
        public static final int webFragment = 2131297293;
        public static final int tvWebPerformance = 2131297258;
        public static final int editUrl = 2131296612;
        public static final int mapViewContainer = 2131296820;
        public static final int fl_container = 2131296656;
        public static final int btnGo = 2131296429;
        public static final int webViewContainer = 2131297297;
        public static final int normal_bar_lyt = 2131296908;
        public static final int tvWebOfflineMode = 2131297257;
        public static final int tv_do_refresh = 2131297261;
        public static final int map_route_distance = 2131296821;
        public static final int map_route_time = 2131296822;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_topbar = 2131492901;
        public static final int activity_webview_error_layout = 2131492902;
        public static final int fragment_gmap_hybrid = 2131492964;
        public static final int layout_agg_marker = 2131492990;
        public static final int activity_test = 2131492900;
        public static final int activity_gmap_hybrid = 2131492894;
        public static final int view_map_route_line_popinfo = 2131493131;
    }

    public static final class string {

        private string() {
        }

        public static final int web_map_load_error_retry = 2131821002;
        public static final int web_map_load_error_content = 2131821001;
        public static final int press_again_to_exit = 2131820956;
        public static final int web_map_load_error_title = 2131821003;
        public static final int web_map_navigation = 2131821004;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int icon_info_window_bottom = 2131230999;
        public static final int icon_info_window_navi = 2131231000;
        public static final int icon_info_window_walk = 2131231001;
        public static final int web_map_loading_anim = 2131231167;
        public static final int icon_map_mylocation = 2131231002;
        public static final int hb_map_grey_stroke_btn_bg = 2131230900;
        public static final int hb_map_web_loading_bg = 2131230901;
        public static final int shape_map_agg_group = 2131231106;
        public static final int hb_info_window_bg = 2131230896;
        public static final int ride_web_load_error = 2131231081;
    }

}
