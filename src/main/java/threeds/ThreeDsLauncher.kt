/*
 * Starts 3DS flows on an activity: startAgreement hands the raw params to Agreement3dsPerformer,
 * while start3ds first turns them into an OAP3dsEntity and runs Base3dsPerformer's payment. Each
 * call builds a new performer, so no state is kept between calls.
 */
package threeds

import android.app.Activity
import analytics.AnalyticsCallback
import analytics.PayResultCallback
import app.util2.JsonUtils
import com.cytavel.overseas.allpay.hb3ds.model.entity.OAP3dsEntity
import com.cytavel.overseas.allpay.hb3ds.performer.Agreement3dsPerformer
import com.cytavel.overseas.allpay.hb3ds.performer.Base3dsPerformer

object ThreeDsLauncher {
    fun startAgreement(
        activity: Activity,
        params: Map<String, Any?>,
        callback: PayResultCallback
    ) {
        Agreement3dsPerformer()
            .agreementWith3ds(activity, params, callback)
    }

    /**
     * Converts the params into an [OAP3dsEntity] via JSON before starting the 3DS payment.
     */
    fun start3ds(
        activity: Activity,
        params: Map<String, Any?>,
        callback: AnalyticsCallback
    ) {
        val json = JsonUtils.toJson(params)
        val threeDsEntity = JsonUtils.fromJson(json, OAP3dsEntity::class.java)
        Base3dsPerformer().performPayment(activity, threeDsEntity, callback)
    }
}
