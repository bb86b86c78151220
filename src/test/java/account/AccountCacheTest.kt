package account

import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountCacheTest {

    @Test
    fun loggedInAccountIsStoredReadAndCleared() {
        HelloCache.init(RuntimeEnvironment.getApplication(), HelloCacheConfig.Builder().setMaxMemoryCost(30 * 1024 * 1024).build())

        AccountCache.saveUserInfo(JSONObject("""{"token":"tk","ticket":"tc","userNewId":"u-1"}"""))
        AccountCache.saveClientId("cid-7")
        assertEquals(HBAccount("tk", "tc", "u-1", ""), AccountCache.getUserInfo())
        assertEquals("cid-7", AccountCache.getClientId())

        AccountCache.clearUserInfo()
        assertEquals(HBAccount("", "", "", ""), AccountCache.getUserInfo())
        assertEquals("cid-7", AccountCache.getClientId())
    }
}
