package com.cytavel.hb.hybrid.ui.gmap;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int hbg_route_bubble_arrow = 2131230910;
        public static final int hbg_route_bubble_navi = 2131230911;
        public static final int hbg_route_bubble_ride = 2131230912;
        public static final int hbg_route_bubble_walk = 2131230913;
        public static final int hbg_route_info_bg = 2131230914;

        private drawable() {}
    }

    public static final class id {
        public static final int hbg_iv_bubble_icon = 2131296703;
        public static final int hbg_tv_distance = 2131296704;
        public static final int hbg_tv_navi = 2131296705;
        public static final int hbg_tv_time = 2131296706;

        private id() {}
    }

    public static final class layout {
        public static final int hbg_route_info_window = 2131492974;

        private layout() {}
    }
}
