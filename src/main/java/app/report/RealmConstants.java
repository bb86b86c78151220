/*
 * Holds two realm name constants; both are private, so they can be read only inside this class.
 */
package app.report;

import org.jetbrains.annotations.NotNull;

public final class RealmConstants {

    /**
     * 数据库名
     */
    @NotNull
    private static final String REALM_NAME = "oho";

    @NotNull
    private static final String OFFLINE_REALM_NAME = "apm_realm_offline";
}
