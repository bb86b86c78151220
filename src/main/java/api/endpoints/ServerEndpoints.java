/*
 * Lists the network endpoints of the app's back-end services, one constant per service and
 * environment, mostly named by an environment prefix (DEV, NEWDEV, FAT, UAT, VUAT, PRE, PROD) and
 * a service part. Names ending in HOST hold a bare host name with no scheme, port or path, while
 * names ending in URL carry a scheme and sometimes a base path or port. Callers must add the
 * scheme themselves for the HOST entries only. The class has no methods and no state, and choosing
 * the entry for the current environment is left to the code that reads these fields.
 */
package api.endpoints;

public final class ServerEndpoints {

    /**
     * UAT_RAPI_HOST_2 holds the same value as this field, but the two are separate constants, so
     * editing one leaves the other, and every caller that uses it, unchanged.
     */
    public static final String UAT_RAPI_HOST = "uat-rapi.rideco.example";
    /**
     * The DEV finance gateway host sits under the second domain family used in this class, while
     * the FAT, UAT, PRE and PROD finance hosts use the main one.
     */
    public static final String DEV_GWFINANCE_HOST = "dev-gwfinance.rideco-cn.example";
    /**
     * Each UBT entry is a full URL that already ends in the logging path segment, so any path a
     * caller adds goes after that segment.
     */
    public static final String PROD_UBT_URL = "https://ubt.rideco.example/yukon_logging";
    public static final String UAT_RAPI_HOST_2 = "uat-rapi.rideco.example";
    public static final String FAT_GWFINANCE_HOST = "fat-gwfinance.rideco.example";
    public static final String PRE_RAPI_HOST = "pre-rapi.rideco.example";
    public static final String UAT_GWFINANCE_HOST = "uat-gwfinance.rideco.example";
    public static final String PROD_RAPI_HOST = "rapi.rideco.example";
    public static final String UAT_GWFINANCE_HOST_2 = "uat-gwfinance.rideco.example";
    /**
     * DEV_SWITCHPOWER_HOST_2 repeats this value, as do the _2 fields for FAT, UAT, PRE and PROD;
     * VUAT has only one switchpower entry.
     */
    public static final String DEV_SWITCHPOWER_HOST = "dev-switchpowerapi.rideco.example";
    public static final String PRE_GWFINANCE_HOST = "pre-gwfinance.rideco.example";
    public static final String FAT_SWITCHPOWER_HOST = "fat-switchpowerapi.rideco.example";
    public static final String PROD_GWFINANCE_HOST = "gwfinance.rideco.example";
    public static final String UAT_SWITCHPOWER_HOST = "uat-switchpowerapi.rideco.example";
    public static final String DEV_TRADE_HOST = "dev-trade.rideco.example";
    public static final String VUAT_SWITCHPOWER_HOST = "vuat-switchpowerapi.rideco.example";
    public static final String FAT_TRADE_HOST = "fat-trade.rideco.example";
    public static final String PRE_SWITCHPOWER_HOST = "pre-switchpowerapi.rideco.example";
    public static final String UAT_TRADE_HOST = "uat-trade.rideco.example";
    public static final String PROD_SWITCHPOWER_HOST = "switchpowerapi.rideco.example";
    public static final String VUAT_TRADE_HOST = "vuat-trade.rideco.example";
    /**
     * In NEWDEV the bike service is reached through a gateway host, while the FAT, UAT, PRE and
     * PROD bike entries name the plain bike service.
     */
    public static final String NEWDEV_BIKEGW_HOST = "newdev-bikegw.rideco.example";
    public static final String PRE_TRADE_HOST = "pre-trade.rideco.example";
    public static final String FAT_BIKE_HOST = "fat-bike.rideco.example";
    public static final String PROD_TRADE_HOST = "trade.rideco.example";
    public static final String UAT_BIKE_HOST = "uat-bike.rideco.example";
    public static final String FAT_LOCATION_URL = "https://fat-location-based-services.rideco.example";
    /**
     * This value is the same as VUAT_EBIKE_HOST and VUAT_API_HOST, so in VUAT the bike, ebike and
     * general API entries all resolve to one host.
     */
    public static final String VUAT_BIKE_HOST = "vuat-api.rideco.example";
    /**
     * Same value as FAT_LOCATION_URL; the same applies to UAT_LOCATION_URL_2 and UAT_LOCATION_URL.
     */
    public static final String FAT_LOCATION_URL_2 = "https://fat-location-based-services.rideco.example";
    public static final String PRE_BIKE_HOST = "pre-bike.rideco.example";
    /**
     * The UAT and PRE location URLs use the second domain family, while FAT and PROD use the main
     * one.
     */
    public static final String UAT_LOCATION_URL = "https://uat-location-based-services.rideco-cn.example";
    public static final String PROD_BIKE_HOST = "bike.rideco.example";
    public static final String UAT_LOCATION_URL_2 = "https://uat-location-based-services.rideco-cn.example";
    public static final String DEV_TAXI_URL = "https://dev-taxiapi.rideco.example";
    public static final String PRE_LOCATION_URL = "https://pre-location-based-services.rideco-cn.example";
    public static final String FAT_TAXI_URL = "https://fat-taxiapi.rideco.example";
    public static final String PROD_LOCATION_URL = "https://location-based-services.rideco.example";
    public static final String UAT_TAXI_URL = "https://uat-taxiapi.rideco.example";
    public static final String DEV_LOCAL_LIFE_HOST = "dev-local-life.rideco.example";
    public static final String UAT_TAXI_URL_2 = "https://uat-taxiapi.rideco.example";
    public static final String FAT_LOCAL_LIFE_HOST = "fat-local-life.rideco.example";
    public static final String PRE_TAXI_URL = "https://pre-taxiapi.rideco.example";
    public static final String UAT_LOCAL_LIFE_HOST = "uat-local-life.rideco.example";
    public static final String PROD_TAXI_URL = "https://taxiapi.rideco.example";
    public static final String UAT_LOCAL_LIFE_HOST_2 = "uat-local-life.rideco.example";
    /**
     * NEWDEV taxi traffic goes to a gateway URL, while the other environments use the taxi API
     * URLs.
     */
    public static final String NEWDEV_TAXIGW_URL = "https://newdev-taxigw.rideco.example";
    public static final String PRE_LOCAL_LIFE_HOST = "pre-local-life.rideco.example";
    public static final String FAT_TAXI_URL_2 = "https://fat-taxiapi.rideco.example";
    public static final String PROD_LOCAL_LIFE_HOST = "local-life.rideco.example";
    /**
     * UAT_TAXI_URL, UAT_TAXI_URL_2, UAT_TAXI_URL_3 and UAT_TAXI_URL_4 all hold the same value;
     * FAT, PRE and PROD each have one repeat.
     */
    public static final String UAT_TAXI_URL_3 = "https://uat-taxiapi.rideco.example";
    public static final String PROD_SWITCHPOWER_HOST_2 = "switchpowerapi.rideco.example";
    public static final String UAT_TAXI_URL_4 = "https://uat-taxiapi.rideco.example";
    public static final String PRE_SWITCHPOWER_HOST_2 = "pre-switchpowerapi.rideco.example";
    public static final String NEWDEV_API_HOST = "newdev-api.rideco.example";
    public static final String PRE_TAXI_URL_2 = "https://pre-taxiapi.rideco.example";
    public static final String UAT_SWITCHPOWER_HOST_2 = "uat-switchpowerapi.rideco.example";
    /**
     * The FAT, UAT and PRE general API hosts use the second domain family, VUAT and NEWDEV use the
     * main one, and PROD also uses the main one.
     */
    public static final String FAT_API_HOST = "fat-api.rideco-cn.example";
    public static final String PROD_TAXI_URL_2 = "https://taxiapi.rideco.example";
    public static final String FAT_SWITCHPOWER_HOST_2 = "fat-switchpowerapi.rideco.example";
    public static final String UAT_API_HOST = "uat-api.rideco-cn.example";
    public static final String FAT_ECOTAXI_URL = "https://fat-ecotaxiapi.rideco.example";
    public static final String DEV_SWITCHPOWER_HOST_2 = "dev-switchpowerapi.rideco.example";
    public static final String VUAT_API_HOST = "vuat-api.rideco.example";
    public static final String FAT_ECOTAXI_URL_2 = "https://fat-ecotaxiapi.rideco.example";
    /**
     * The DEV through PRE AB API hosts are under the second domain family, and only
     * PROD_ABAPI_HOST uses the main one.
     */
    public static final String DEV_ABAPI_HOST = "dev-abapi.rideco-cn.example";
    public static final String PRE_API_HOST = "pre-api.rideco-cn.example";
    public static final String UAT_ECOTAXI_URL = "https://uat-ecotaxiapi.rideco.example";
    public static final String FAT_ABAPI_HOST = "fat-abapi.rideco-cn.example";
    public static final String PROD_API_HOST = "api.rideco.example";
    public static final String UAT_ECOTAXI_URL_2 = "https://uat-ecotaxiapi.rideco.example";
    public static final String UAT_ABAPI_HOST = "uat-abapi.rideco-cn.example";
    public static final String DEV_MARKETING_HOST = "dev-marketingapi.rideco.example";
    public static final String PRE_ECOTAXI_URL = "https://pre-ecotaxiapi.rideco.example";
    public static final String PRE_ABAPI_HOST = "pre-abapi.rideco-cn.example";
    public static final String FAT_MARKETING_HOST = "fat-marketingapi.rideco.example";
    public static final String PROD_ECOTAXI_URL = "https://ecotaxiapi.rideco.example";
    public static final String PROD_ABAPI_HOST = "abapi.rideco.example";
    public static final String UAT_MARKETING_HOST = "uat-marketingapi.rideco.example";
    /**
     * The SPACEX entries include an /api base path in every environment, and UAT appears twice
     * with the same value.
     */
    public static final String DEV_SPACEX_URL = "https://dev-spacexapi.rideco.example/api";
    public static final String PROD_A_HOST = "a.rideco.example";
    public static final String VUAT_MARKETING_HOST = "vuat-marketingapi.rideco.example";
    public static final String FAT_SPACEX_URL = "https://fat-spacexapi.rideco.example/api";
    /**
     * The EASYBIKE entries point to a partner domain and have no environment prefix, so the same
     * values apply in every environment.
     */
    public static final String EASYBIKE_HOST = "easybike.partner.example";
    public static final String PRE_MARKETING_HOST = "pre-marketingapi.rideco.example";
    public static final String UAT_SPACEX_URL = "https://uat-spacexapi.rideco.example/api";
    /**
     * The FAT, UAT, VUAT and PROD TCP hosts are under the third domain family, while PRE_TCP_HOST
     * uses the main one with a hyphenated name.
     */
    public static final String FAT_TCP_HOST = "fat.tcp.oldride.example";
    public static final String PROD_MARKETING_HOST = "marketingapi.rideco.example";
    public static final String UAT_SPACEX_URL_2 = "https://uat-spacexapi.rideco.example/api";
    public static final String UAT_TCP_HOST = "uat.tcp.oldride.example";
    public static final String NEWDEV_MAPI_URL = "https://newdev-mapi.rideco.example/api";
    public static final String PRE_SPACEX_URL = "https://pre-spacexapi.rideco.example/api";
    public static final String VUAT_TCP_HOST = "vuat.tcp.oldride.example";
    public static final String FAT_MAPI_URL = "https://fat-mapi.rideco.example/api";
    public static final String PROD_SPACEX_URL = "https://spacexapi.rideco.example/api";
    public static final String PRE_TCP_HOST = "pre-tcp.rideco.example";
    public static final String UAT_MAPI_URL = "https://uat-mapi.rideco.example/api";
    public static final String FAT_HITCHREGISTERGW_URL = "https://fat-hitchregistergw.rideco.example";
    public static final String PROD_TCP_HOST = "tcp.oldride.example";
    /**
     * Unlike the other URLs, this one uses plain http with an explicit port 8088 and an /api path.
     */
    public static final String EASYBIKE_URL = "http://easybike.partner.example:8088/api";
    public static final String FAT_HITCHREGISTERGW_URL_2 = "https://fat-hitchregistergw.rideco.example";
    /**
     * TCP_PORT_1 through TCP_PORT_6 are all 8000, and no field in this class ties a port number to
     * a particular TCP host.
     */
    public static final int TCP_PORT_1 = 8000;
    /**
     * PRE_MAPI_URL is under the third domain family, while the NEWDEV, FAT, UAT and PROD MAPI URLs
     * are under the main one.
     */
    public static final String PRE_MAPI_URL = "https://pre-mapi.oldride.example/api";
    public static final String UAT_HITCHREGISTERGW_URL = "https://uat-hitchregistergw.rideco.example";
    public static final int TCP_PORT_2 = 8000;
    public static final String PROD_MAPI_URL = "https://mapi.rideco.example/api";
    public static final String UAT_HITCHREGISTERGW_URL_2 = "https://uat-hitchregistergw.rideco.example";
    public static final int TCP_PORT_3 = 8000;
    /**
     * A numeric IPv4 address with a port over plain http, so it needs no DNS lookup and has no
     * environment prefix.
     */
    public static final String LEGACY_IP_URL = "http://203.0.113.10:13030";
    public static final String PRE_HITCHREGISTERGW_URL = "https://pre-hitchregistergw.rideco.example";
    public static final int TCP_PORT_4 = 8000;
    public static final String FAT_BUSGW_URL = "https://fat-busgw.rideco.example";
    public static final String PROD_HITCHREGISTERGW_URL = "https://hitchregistergw.rideco.example";
    public static final int TCP_PORT_5 = 8000;
    public static final String UAT_BUSGW_URL = "https://uat-busgw.rideco.example";
    public static final String DEV_EBIKE_HOST = "dev-ebike.rideco.example";
    public static final int TCP_PORT_6 = 8000;
    public static final String UAT_BUSGW_URL_2 = "https://uat-busgw.rideco.example";
    public static final String FAT_EBIKE_HOST = "fat-ebike.rideco.example";
    public static final String DEV_UBT_URL = "https://dev-ubt.rideco.example/yukon_logging";
    public static final String PRE_BUSGW_URL = "https://pre-busgw.rideco.example";
    public static final String UAT_EBIKE_HOST = "uat-ebike.rideco.example";
    public static final String FAT_UBT_URL = "https://fat-ubt.rideco.example/yukon_logging";
    /**
     * The production bus entry is named and addressed as busgo, which differs from the busgw
     * naming of the FAT, UAT and PRE bus entries.
     */
    public static final String PROD_BUSGO_URL = "https://busgogw.rideco.example";
    public static final String VUAT_EBIKE_HOST = "vuat-api.rideco.example";
    public static final String UAT_UBT_URL = "https://uat-ubt.rideco.example/yukon_logging";
    /**
     * The RAPI host set covers NEWDEV, FAT, UAT twice, PRE and PROD, but has no DEV or VUAT entry.
     */
    public static final String NEWDEV_RAPI_HOST = "newdev-rapi.rideco.example";
    public static final String PRE_EBIKE_HOST = "pre-ebike.rideco.example";
    public static final String UAT_UBT_URL_2 = "https://uat-ubt.rideco.example/yukon_logging";
    public static final String FAT_RAPI_HOST = "fat-rapi.rideco.example";
    public static final String PROD_EBIKE_HOST = "ebike.rideco.example";
    public static final String PRE_UBT_URL = "https://pre-ubt.rideco.example/yukon_logging";
}
