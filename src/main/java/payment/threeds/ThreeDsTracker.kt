/*
 * Sends two 3-D Secure analytics events, one for the token request and one for the authentication
 * result, through MapState.circleCover. Both build a map with a country guid, a success flag, the
 * entity's source, action type and channel. Error details are added only for failures. Optional
 * fields go through putIfValueNotEmpty.
 */
package payment.threeds

import com.cytavel.overseas.allpay.common.model.entity.CommonDetailResult
import com.cytavel.overseas.allpay.common.utils.putIfValueNotEmpty
import com.cytavel.overseas.allpay.hb3ds.model.entity.OAP3dsEntity
import app.core.MapState

object ThreeDsTracker {

    private const val platformName = "platform"

    fun trackTokenRequest(
        result: CommonDetailResult,
        entity: OAP3dsEntity,
    ) {
        val attr = mutableMapOf<String, Any?>()
        // country_guid is always present, falling back to an empty string when overlayCover is
        // null.
        attr["country_guid"] = MapState.overlayCover?.guid ?: ""
        attr.putIfValueNotEmpty("is_success", result.success)
        // Error fields are added only on failure; the error code is converted to a string first.
        if (!result.success) {
            attr.putIfValueNotEmpty("error_code", result.errorCode.toString())
            attr.putIfValueNotEmpty("failing_reason", result.errorMsg)
        }
        attr.putIfValueNotEmpty("threeds_source", entity.source)
        attr.putIfValueNotEmpty("threeds_type", entity.getActionType())
        attr.putIfValueNotEmpty("channel_code", entity.channel)
        // When circleCover is null, the map is built but no event is sent.
        MapState.circleCover?.trackEvent(platformName, "ThreeDSAuthenticationGetToken", attr)
    }

    fun trackResult(
        entity: OAP3dsEntity,
        isSuccess: Boolean,
        errorCode: String?,
        failingReason: String?,
        institutionCode: String?,
        institutionMsg: String?,
    ) {
        val attr = mutableMapOf<String, Any?>()
        attr["country_guid"] = MapState.overlayCover?.guid ?: ""
        attr.putIfValueNotEmpty("is_success", isSuccess)
        if (!isSuccess) {
            attr.putIfValueNotEmpty("error_code", errorCode)
            attr.putIfValueNotEmpty("failing_reason", failingReason)
        }
        // Institution fields are added whether or not the authentication succeeded.
        attr.putIfValueNotEmpty("institutionCode", institutionCode)
        attr.putIfValueNotEmpty("institutionMsg", institutionMsg)
        attr.putIfValueNotEmpty("threeds_source", entity.source)
        attr.putIfValueNotEmpty("threeds_type", entity.getActionType())
        attr.putIfValueNotEmpty("channel_code", entity.channel)
        MapState.circleCover?.trackEvent(platformName, "ThreeDSAuthenticationResult", attr)
    }
}
