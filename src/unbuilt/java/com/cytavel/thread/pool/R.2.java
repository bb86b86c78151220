/*
 * Exposes integer resource identifiers, grouped by kind in static-only nested holder classes.
 */
package com.cytavel.thread.pool;

/**
 * 资源引用
 */
public final class R {
    /**
     * Private constructor stops instances from being created.
     */
    private R() {

    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689503;
    }
}
