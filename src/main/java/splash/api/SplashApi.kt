package splash.api

import com.cytavel.anole.splash.api.request.HBAnoleInitClientRequest
import com.cytavel.anole.splash.api.request.HBAnoleSplashADRequest
import com.cytavel.anole.splash.api.result.HBAnoleClientIdBean
import com.cytavel.anole.splash.api.result.HBAnoleSplashADBean
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Both endpoints take only a request body and return an Observable of HiResponse; the splash ad call yields
 * a list of ads.
 */
interface SplashApi {

    /**
     * 初始化客户端
     */
    @POST(".")
    fun initClient(@Body body: HBAnoleInitClientRequest): Observable<HiResponse<HBAnoleClientIdBean>>

    /**
     * 获取开屏广告
     */
    @POST(".")
    fun fetchSplashAds(@Body body: HBAnoleSplashADRequest): Observable<HiResponse<List<HBAnoleSplashADBean>>>
}
