/*
 * Holds the clientId from a JSON response, ignoring unknown fields, and clientId stays empty when
 * it is absent.
 */
package com.cytavel.anole.splash.api.result

import androidx.annotation.Keep
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
class HBAnoleClientIdBean {

    var clientId: String = ""

}
