package app.crypto

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TokenCipherTest {

    @Test
    fun encryptedPayloadCarriesTokenAndDecryptsBack() {
        val cipher = DefaultCipherFactory().create("tk-1", "secret-key")
        val request = JSONObject(cipher.encrypt("{\"cmd\":\"unlock\",\"bike\":\"HB001\"}"))

        assertEquals("tk-1", request.getString("token"))
        val data = request.getString("data")
        assertNotEquals("{\"cmd\":\"unlock\",\"bike\":\"HB001\"}", data)
        assertEquals("{\"cmd\":\"unlock\",\"bike\":\"HB001\"}", cipher.decrypt(data.trim()))
    }

    @Test
    fun rc4IsItsOwnInverseAndDependsOnTheKey() {
        val once = Rc4Codec.rc4("k1", "payload")
        assertEquals("payload", Rc4Codec.rc4("k1", once))
        assertNotEquals(once, Rc4Codec.rc4("k2", "payload"))
    }
}
