/*
 * Holds one launch-screen ad from a JSON response: image, display window, name and jump link, with
 * unknown fields ignored. The time bounds stay null when missing.
 */
package com.cytavel.anole.splash.api.result

import androidx.annotation.Keep
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
class HBAnoleSplashADBean {

    var imageUrl: String = ""
    var beginTime: Long? = null
    var endTime: Long? = null
    var name: String = ""
    var jumpLink:String  = ""
}
