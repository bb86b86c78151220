package crypto

import org.junit.Assert.assertEquals
import org.junit.Test

class Sha256HasherTest {

    @Test
    fun aTextDigestIsItsHashInHex() {
        assertEquals(
            "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
            Sha256Hasher.digestString("abc")
        )
    }
}
