/*
 * Holds the Java package name of each business module as a public string constant, so code can
 * refer to a module's package through a field instead of repeating the literal. There are no
 * methods or state, and every value shares the same three-part prefix followed by a lowercase
 * module segment.
 */
package api.endpoints;

/**
 * 各业务模块包名
 *
 */
public class ModulePackages {
    /**
     * These are compile-time constants, so Java inlines them into the classes that use them;
     * changing a value takes effect in a caller only after that caller is recompiled too.
     */
    public static final String USERFORM_PACKAGE = "com.cytavel.userform";
    public static final String MARKETING_PACKAGE = "com.cytavel.marketing";
    public static final String BUS_PACKAGE = "com.cytavel.bus";
    public static final String MOMENTS_PACKAGE = "com.cytavel.moments";
    public static final String EVEHICLE_PACKAGE = "com.cytavel.evehicle";
    public static final String CHANGEBATTERY_PACKAGE = "com.cytavel.changebattery";
    public static final String EBIKE_PACKAGE = "com.cytavel.ebike";
    public static final String BIKE_PACKAGE = "com.cytavel.bike";
    public static final String TAXI_PACKAGE = "com.cytavel.taxi";
    public static final String ECOTAXI_PACKAGE = "com.cytavel.ecotaxi";
    public static final String STATION_PACKAGE = "com.cytavel.station";
    /**
     * The hitch register gateway and the hitch module are separate packages, so each needs its own
     * constant.
     */
    public static final String HITCHREGISTERGW_PACKAGE = "com.cytavel.hitchregistergw";
    public static final String HITCH_PACKAGE = "com.cytavel.hitch";
    public static final String FINANCE_PACKAGE = "com.cytavel.finance";
    public static final String TRADING_PACKAGE = "com.cytavel.trading";
    public static final String LOCATION_PACKAGE = "com.cytavel.location";
    public static final String LIFE_PACKAGE = "com.cytavel.life";
    public static final String SWITCHPOWERASYNC_PACKAGE = "com.cytavel.switchpowerasync";
    public static final String GALILEO_PACKAGE = "com.cytavel.galileo";
}
