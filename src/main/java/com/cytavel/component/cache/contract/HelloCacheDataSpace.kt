/*
 * Names the data spaces that keep cached data apart. Each constant's value string becomes the
 * final suffix of a memory cache key, so one key stored under two spaces yields two separate
 * entries.
 */
package com.cytavel.component.cache.contract

/**
 * 数据空间:
 *
 * 通过空间来隔离数据，有些数据不支持在其它空间使用
 */
enum class HelloCacheDataSpace(val value: String) {
    /**
     * The constant name and its value differ; only the value "hello_common" reaches cache keys.
     */
    HelloCacheDataSpaceUndefined("hello_common"),
    HelloCacheDataSpacePlatform("hello_platform"),//平台
    HelloCacheDataSpaceBike("hello_bike"),//单车
    HelloCacheDataSpaceMoped("hello_moped"),//助力车
    HelloCacheDataSpaceHitch("hello_hitch"),//顺风车
    HelloCacheDataSpaceTwoWheels("hello_twoWheels"),//两轮
    HelloCacheDataSpaceSupplyChain("hello_supplyChain"),//供应链
    HelloCacheDataSpaceBattery("hello_battery"),//换电
    HelloCacheDataSpaceMoments("hello_moments"),//瞬充
    HelloCacheDataSpaceHippo("hello_hippo"),//河马
    HelloCacheDataSpaceLocalLife("hello_localLife"),//本地生活
    HelloCacheDataSpaceTicket("hello_ticket"),//票务
    HelloCacheDataSpaceRiskControl("hello_riskControl"),//风控
    HelloCacheDataSpaceHotel("hello_hotel"),//酒店
    HelloCacheDataSpaceMiddleWare("hello_middleWare"),//中台
}
