package app.json2

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JsonSerializerTest {

    class Node(val name: String, val initial: Char) {
        var next: Node? = null

        companion object {
            @JvmField val EMPTY = Node("", ' ')
        }
    }

    @Test
    fun aBeanWithACharAReferenceCycleAndAStaticOfItsOwnTypeIsSerialized() {
        val node = Node("a", 'x').apply { next = this }
        val json = JSONObject(JsonSerializer.toJsonString(node))
        assertEquals("a", json.getString("name"))
        assertEquals("x", json.getString("initial"))
        assertFalse(json.has("next"))
        assertEquals(" ", json.getJSONObject("EMPTY").getString("initial"))
    }

    @Test
    fun aMapOrAListIsSerializedAsItsContents() {
        assertEquals("{\"a\":1}", JsonSerializer.toJsonString(mapOf("a" to 1)))
        assertEquals("[1,\"b\"]", JsonSerializer.toJsonString(listOf(1, "b")))
    }
}
