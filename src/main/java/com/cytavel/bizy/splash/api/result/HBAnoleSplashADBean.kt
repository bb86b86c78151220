/*
 * One splash ad entry; unknown JSON fields are ignored, and begin and end times stay null when
 * absent.
 */
package com.cytavel.bizy.splash.api.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HBAnoleSplashADBean {
    var name: String = ""
    var beginTime: Long? = null
    var endTime: Long? = null
    var imageUrl: String = ""
    var jumpLink: String = ""
}
