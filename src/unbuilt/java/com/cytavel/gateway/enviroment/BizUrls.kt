/*
 * Maps BizTypeEnum keys either to a gateway service name or to a full base URL, and each getter
 * returns an empty string for an unmapped key. Gateway treats that empty string as absence. An
 * empty service name sends a type to environment-based resolution, and an empty base URL makes
 * resolveUrlForKey fall back to the key itself.
 */
package com.cytavel.gateway.enviroment

/**
 * 业务类型对应的服务名和基础地址
 */
object BizUrls {

    private const val DEFAULT_API_URL = "https://api.gateway.example/api"

    private const val MARKETING_API_URL = "https://marketingapi.gateway.example/api"

    private const val BUS_API_URL = "https://busgogw.gateway.example/api"

    private const val MOMENTS_API_URL = "https://mapi.gateway.example/api"

    private const val EVEHICLE_API_URL = "https://rapi.gateway.example/api"

    private const val AUTH_API_URL = "https://api.gateway.example/auth"

    private const val SWITCHPOWER_API_URL = "https://switchpowerapi.gateway.example/api"

    private const val BIKE_API_URL = "https://bike.gateway.example/api"

    private const val TAXI_API_URL = "https://taxiapi.gateway.example/api"

    private const val ECOTAXI_API_URL = "https://ecotaxiapi.gateway.example/api"

    private const val HITCH_REGISTER_API_URL = "https://hitchregistergw.gateway.example/api"

    /**
     * Same address as TAXI_API_URL, so the TAXI and HITCH types resolve to one host.
     */
    private const val HITCH_API_URL = "https://taxiapi.gateway.example/api"

    private const val EBIKE_API_URL = "https://ebike.gateway.example/api"

    private const val FINANCE_API_URL = "https://gwfinance.gateway.example/api"

    private const val TRADE_API_URL = "https://trade.gateway.example/api"

    private const val LOCATION_API_URL = "https://location-based-services.gateway.example/api"

    private const val LIFE_API_URL = "https://local-life.gateway.example/api"

    /**
     * One of two constants, with AUTH_API_URL, whose path does not end in /api.
     */
    private const val SWITCHPOWER_ASYNC_API_URL = "https://switchpowerapi.gateway.example/switchpower/async"

    private const val GALILEO_API_URL = "https://abapi.gateway.example/api"

    /**
     * Only these five types have a service name, which buildBaseUrl inserts as a path segment.
     * Gateway.getOrCreateConfig routes exactly these types through buildBaseUrl.
     */
    private val serviceNames = mapOf(
        BizTypeEnum.TRAIN.value to "train", // 火车票
        BizTypeEnum.SLIDECAPTCHA.value to "slidecaptcha", // 滑动验证码
        BizTypeEnum.USERPLATFORM.value to "ferryman", // 摆渡人
        BizTypeEnum.RISKCONTROL.value to "rcp", // 风控
        BizTypeEnum.HOTEL.value to "hotel" // 酒店
    )

    /**
     * Fixed base URL for each type, used when the environment supplies none. PLATFORM and AUTH
     * share a host but differ in path.
     */
    private val baseUrls = mapOf(
        BizTypeEnum.PLATFORM.value to DEFAULT_API_URL,
        BizTypeEnum.MARKETING.value to MARKETING_API_URL,
        BizTypeEnum.BUS.value to BUS_API_URL,
        BizTypeEnum.MOMENTS.value to MOMENTS_API_URL,
        BizTypeEnum.EVEHICLE.value to EVEHICLE_API_URL,
        BizTypeEnum.AUTH.value to AUTH_API_URL,
        BizTypeEnum.SWITCHPOWER.value to SWITCHPOWER_API_URL, // 智能换电
        BizTypeEnum.BIKE.value to BIKE_API_URL, // 单车
        BizTypeEnum.TAXI.value to TAXI_API_URL, // 网约车
        BizTypeEnum.ECOTAXI.value to ECOTAXI_API_URL, // 绿色出行
        BizTypeEnum.HICTHREGISTERGW.value to HITCH_REGISTER_API_URL, // 车主app注册网关
        BizTypeEnum.HITCH.value to HITCH_API_URL, // 拼车
        BizTypeEnum.EBIKE.value to EBIKE_API_URL, // 助力车
        BizTypeEnum.FINANCE.value to FINANCE_API_URL,
        BizTypeEnum.TRADE.value to TRADE_API_URL,
        BizTypeEnum.LOCATION.value to LOCATION_API_URL, // 地图定位
        BizTypeEnum.LIFE.value to LIFE_API_URL, // 同城服务
        BizTypeEnum.SWITCHPOWERASYNC.value to SWITCHPOWER_ASYNC_API_URL, // 异步换电
        BizTypeEnum.GALILEO.value to GALILEO_API_URL
    )

    @JvmStatic
    fun getServiceName(bizType: String): String {
        return serviceNames[bizType] ?: ""
    }

    @JvmStatic
    fun getBaseUrl(bizType: String): String {
        // Returns "" rather than null for a missing type, so callers compare against the empty
        // string.
        return baseUrls[bizType] ?: ""
    }

}
