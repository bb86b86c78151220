/*
 * Retrofit service with two POST calls to the base URL, one querying an agreement and one
 * requesting pre-authorization; each sends its action object as the request body, returns a Call
 * of HiResponse and is marked MustLogin.
 */
package allpay.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.overseas.allpay.sign.model.api.PreAuthAction
import com.cytavel.overseas.allpay.sign.model.api.QueryAgreementAction
import com.cytavel.overseas.allpay.sign.model.response.AgreementData
import com.cytavel.overseas.allpay.sign.model.response.PreAuthData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface AllPayApi {

    @POST(".")
    @MustLogin
    fun queryAgreement(@Body request: QueryAgreementAction): Call<HiResponse<AgreementData>>

    @POST(".")
    @MustLogin
    fun preAuthorize(@Body request: PreAuthAction): Call<HiResponse<PreAuthData>>
}
