/*
 * Pairs each business line with a configuration key and a service name, both fixed strings.
 */
package com.hb.ride.fileupload.bean

enum class BizLineType(val configKey: String, val serviceName: String) {

    OHO("ridemobile-oho-pub", "ridemobile-oho"),

    OHO_GLOBAL("warrior-blue-config", "ridemobile-oho-sg"),

    KRATOS("starwar-appassetsservice", "starwar-common"),

    XIAOHA("merchant-pub", "merchant-public")
}
