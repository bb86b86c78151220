/*
 * Defines the business types, each carrying the string key that gateway code passes to environment
 * and Retrofit lookups in place of the enum name.
 */
package com.cytavel.gateway.enviroment

enum class BizTypeEnum(val bizType: String) {
    AUTH("auth"),
    PLATFORM("platform"),
    MARKETING("marketing"),
    BUS("bus"),//巴士
    MOMENTS("moments"),
    EVEHICLE("evehicle"),
    SWITCHPOWER("switch"),//换电
    BIKE("bike"),//单车
    TAXI("taxi"),
    ECOTAXI("ecotaxi"),//新能源车
    HICTHREGISTERGW("hitchregistergw"),
    HITCH("hitch"),
    EBIKE("ebike"),
    FINANCE("finance"),
    TRADE("trade"),
    TRAIN("train"),
    SLIDECAPTCHA("slidecaptcha"),
    USERPLATFORM("ferryman"),
    RISKCONTROL("rcp"), //风控
    LOCATION("location"),
    LIFE("life"),
    HOTEL("hotel"),
    STATION("station"),
    GALILEO("galileo"),
    /**
     * This key keeps an uppercase letter, so lookups must match its exact case.
     */
    SWITCHPOWERASYNC("switchpowerAsync");//异步换电
}
