/*
 * Resolves a business-type string to its API base URL or to a short name, using two fixed lookup
 * maps keyed by BizTypeEnum bizType values. Both lookups return an empty string for any key their
 * map lacks, so callers must check for that rather than expect null.
 */
package api.endpoints

import com.cytavel.gateway.enviroment.BizTypeEnum

private const val PLATFORM_URL ="https://api.mobility.example/api"
private const val MARKETING_URL ="https://marketingapi.mobility.example/api"
private const val BUS_URL ="https://busgogw.mobility.example/api"
private const val MOMENTS_URL ="https://mapi.mobility.example/api"
private const val EVEHICLE_URL ="https://rapi.mobility.example/api"
private const val AUTH_URL ="https://api.mobility.example/auth"
private const val SWITCHPOWER_URL ="https://switchpowerapi.mobility.example/api"
private const val BIKE_URL ="https://cycle.mobility.example/api"
private const val TAXI_URL ="https://taxiapi.mobility.example/api"
private const val ECOTAXI_URL ="https://ecotaxiapi.mobility.example/api"
private const val HITCH_REGISTER_URL ="https://hitchregistergw.mobility.example/api"
/**
 * Same host and path as TAXI_URL, so taxi and hitch calls resolve to one base URL.
 */
private const val HITCH_URL ="https://taxiapi.mobility.example/api"
private const val EBIKE_URL ="https://ecycle.mobility.example/api"
private const val FINANCE_URL ="https://gwfinance.mobility.example/api"
private const val TRADE_URL ="https://trade.mobility.example/api"
private const val LOCATION_URL ="https://location-based-services.mobility.example/api"
private const val LIFE_URL ="https://local-life.mobility.example/api"
private const val SWITCHPOWER_ASYNC_URL ="https://switchpowerapi.mobility.example/switchpower/async"
private const val GALILEO_URL ="https://abapi.mobility.example/api"

/**
 * Holds short names for a different set of types from BASE_URLS; for example TRAIN has a short
 * name, but getBaseUrl returns an empty string for it.
 */
private val SHORT_NAMES = mapOf(
    BizTypeEnum.TRAIN.bizType to "train",
    BizTypeEnum.SLIDECAPTCHA.bizType to "slidecaptcha",
    BizTypeEnum.USERPLATFORM.bizType to "ferryman",
    BizTypeEnum.RISKCONTROL.bizType to "rcp",
    BizTypeEnum.HOTEL.bizType to "hotel"
)

/**
 * If two enum constants shared a bizType string, mapOf would keep only the later pair.
 */
private val BASE_URLS = mapOf(
    BizTypeEnum.PLATFORM.bizType to PLATFORM_URL,
    BizTypeEnum.MARKETING.bizType to MARKETING_URL,
    BizTypeEnum.BUS.bizType to BUS_URL,
    BizTypeEnum.MOMENTS.bizType to MOMENTS_URL,
    BizTypeEnum.EVEHICLE.bizType to EVEHICLE_URL,
    BizTypeEnum.AUTH.bizType to AUTH_URL,
    BizTypeEnum.SWITCHPOWER.bizType to SWITCHPOWER_URL,
    BizTypeEnum.BIKE.bizType to BIKE_URL,
    BizTypeEnum.TAXI.bizType to TAXI_URL,
    BizTypeEnum.ECOTAXI.bizType to ECOTAXI_URL,
    BizTypeEnum.HICTHREGISTERGW.bizType to HITCH_REGISTER_URL,
    BizTypeEnum.HITCH.bizType to HITCH_URL,
    BizTypeEnum.EBIKE.bizType to EBIKE_URL,
    BizTypeEnum.FINANCE.bizType to FINANCE_URL,
    BizTypeEnum.TRADE.bizType to TRADE_URL,
    BizTypeEnum.LOCATION.bizType to LOCATION_URL,
    BizTypeEnum.LIFE.bizType to LIFE_URL,
    BizTypeEnum.SWITCHPOWERASYNC.bizType to SWITCHPOWER_ASYNC_URL,
    BizTypeEnum.GALILEO.bizType to GALILEO_URL
)


object ApiEndpoints {

// @JvmStatic lets Java callers use ApiEndpoints.getBaseUrl without going through INSTANCE.
@JvmStatic
fun getBaseUrl(bizType:String):String{
    // Exact, case-sensitive key match; no prefix or default URL is tried.
    return BASE_URLS[bizType] ?: ""
}

@JvmStatic
fun getShortName(bizType: String): String {
    return SHORT_NAMES[bizType] ?: ""
}
}
