package com.cytavel.fmap.protocol;

// ============== start R  ======== //
public final class R {

    private R() {
    }

    public static final class color {
        public static final int colorAccent = 0x7f060052;

        public static final int colorPrimary = 0x7f060053;

        public static final int colorPrimaryDark = 0x7f060054;

        private color() {
        }
    }

    public static final class style {
        public static final int AppTheme = 0x7f120043;

        private style() {
        }
    }
}
// ============== end R  ======== //
