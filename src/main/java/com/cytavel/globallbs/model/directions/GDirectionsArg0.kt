package com.cytavel.globallbs.model.directions

/**
 * 路径规划的入参
 */
data class GDirectionsArg0(
    /**
     * 地址
     */
    var origin: ArgPoint? = null,

    /**
     * 地址
     */
    var destination: ArgPoint? = null,
    var businessLine: Int? = null,
    var businessScene: Int? = null,
    var alternatives: Boolean? = null,
    var arrivalTime: Long? = null,

    var avoids: ArrayList<String>? = null,

    var departureTime: Long? = null,
    var language: String? = null,
    var mode: String? = null,
    var region: String? = null,
    var trafficModel: String? = null,
    var transitMode: String? = null,
    var transitRoutingPreference: String? = null,
    var unit: String?= null,
    var waypoints: ArrayList<ArgPoint>? = null,
    var waypointOptimize: Boolean?= null,
    var action: String?= null,
)
