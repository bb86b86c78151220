/*
 * Retrofit service with one POST, marked MustLogin, to the base URL's own path ("."), which sends
 * a GetCardInfoAction body and returns a HiResponse wrapping a loosely typed map.
 */
package cardapi

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.overseas.allpay.card.model.api.GetCardInfoAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface CardInfoApi {
    @POST(".")
    @MustLogin
    fun getCardInfo(
        @Body request: GetCardInfoAction
    ): Call<HiResponse<Map<String, @kotlin.jvm.JvmSuppressWildcards Any>>>
}
