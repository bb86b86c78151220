/*
 * Response body of the client-init call, holding the returned client id.
 */
package com.cytavel.bizy.splash.api.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HBAnoleClientIdBean {
    var clientId: String = ""
}
