package cardapi

import android.content.Context
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.overseas.allpay.card.model.api.GetCardInfoAction
import com.cytavel.overseas.allpay.common.net.ApiServiceFactory
import com.cytavel.overseas.allpay.common.utils.withLocale

/**
 * 卡信息接口
 */
object CardApi {
    suspend fun request(context: Context, action: GetCardInfoAction): HiResponse<Map<String, Any>> {
        return ApiServiceFactory.createService(CardInfoApi::class.java).getCardInfo(action.withLocale(context)).awaitHiResponse()
    }
}
