package allpay.api

import android.content.Context
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.overseas.allpay.common.net.ApiServiceFactory
import com.cytavel.overseas.allpay.common.utils.withLocale
import com.cytavel.overseas.allpay.sign.model.api.PreAuthAction
import com.cytavel.overseas.allpay.sign.model.api.QueryAgreementAction
import com.cytavel.overseas.allpay.sign.model.response.AgreementData
import com.cytavel.overseas.allpay.sign.model.response.PreAuthData

/**
 * Stateless singleton. Each call builds a fresh AllPayApi service from the factory rather than
 * caching one.
 */
object AgreementApi {

    /**
     * Suspending call that returns the HiResponse once it arrives.
     */
    suspend fun preAuth(context: Context, action: PreAuthAction): HiResponse<PreAuthData> {
        val service = ApiServiceFactory.createService(AllPayApi::class.java)
        // The locale comes from the given context and is attached before sending, so the server
        // sees the caller's locale.
        val action2 = action.withLocale(context)
        return service.preAuthorize(action2).awaitHiResponse()
    }

    suspend fun queryAgreement(context: Context, action: QueryAgreementAction): HiResponse<AgreementData> {
        val service = ApiServiceFactory.createService(AllPayApi::class.java)
        val action2 = action.withLocale(context)
        return service.queryAgreement(action2).awaitHiResponse()
    }
}
