package app.dbaccess

import com.cytavel.dalvaria.table.advert.AdvertHistoryRecord
import com.cytavel.dalvaria.table.bus.BusSearchHistory
import com.cytavel.dalvaria.table.user.HelloRideCardHistoryTable
import com.raizlabs.android.dbflow.sql.language.Select
import dalvaria.DatabaseHelper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DbAccessorRegistryTest {
    private val registry = DbAccessorRegistry.getInstance()

    @Before
    fun setUp() {
        // As HBAnoleConfigModule opens it at start.
        DatabaseHelper.initDatabase(RuntimeEnvironment.getApplication())
        registry.quinaryAccessor.clearSession()
    }

    @Test
    fun sessionAndServerConfigAreWrittenAndReadBack() {
        val users = registry.quinaryAccessor
        users.saveSession("""{"guid":"g-1","token":"tk","key":"k1","ticket":"tc","userNewId":"n-1"}""")
        assertEquals("g-1", users.userGuid)
        assertEquals("tk", users.userToken)
        assertEquals("n-1", JSONObject(users.sessionJson).getString("userNewId"))

        val servers = registry.secondaryAccessor
        servers.saveServerConfig("""{"apiServerUrl":"http://a","tcpPort":"8000"}""")
        servers.saveServerConfig("""{"apiServerUrl":"http://b","tcpPort":8001}""")
        val config = JSONObject(servers.serverConfigJson)
        assertEquals("http://b", config.getString("apiServerUrl"))
        assertEquals(8001, config.getInt("tcpPort"))

        users.clearSession()
        assertNull(users.sessionJson)
        assertNull(users.userGuid)

        users.saveUsageRecord("a1")
        Thread.sleep(5)
        users.saveUsageRecord("a2")
        assertEquals("a2", users.lastUsageId)
    }

    @Test
    fun advertIsUpdatedByTimeAndEveryClearEmptiesItsTable() {
        AdvertHistoryRecord().apply { time = 5; data = "a" }.save()
        registry.tertiaryAccessor.updateAdvertByTime(5, "b")
        assertEquals("b", Select().from(AdvertHistoryRecord::class.java).querySingle().data)

        HelloRideCardHistoryTable().apply { time = 1; data = "x" }.save()
        with(registry.tertiaryAccessor) {
            clearAdverts(); clearBikeRecords(); clearEBikeRecords(); clearUserSessions()
            clearUserRecords(); clearUserDevices(); clearUserAuths(); clearUserTokens()
        }
        assertNull(Select().from(AdvertHistoryRecord::class.java).querySingle())
        assertNull(Select().from(HelloRideCardHistoryTable::class.java).querySingle())
    }

    @Test
    fun taxiPlacesAreKeptPerUserAndBusStopsOncePerStopAndDirection() {
        registry.quinaryAccessor.saveSession("""{"guid":"g-2","token":"t","key":"k","ticket":"c"}""")
        val taxi = registry.quaternaryAccessor
        taxi.saveFromJson("""{"name":"Mall","address":"1 Road","lat":1.5,"poiId":"p1"}""")
        taxi.saveFromJson("""{"name":"Mall","address":"1 Road","lat":1.5,"poiId":"p1"}""")
        Thread.sleep(5)
        taxi.saveFromJson("""{"name":"Park","address":"2 Road"}""")
        val history = JSONArray(taxi.queryHistoryJson())
        assertEquals(listOf("Park", "Mall"), (0 until history.length()).map { history.getJSONObject(it).getString("name") })
        taxi.deleteById(0)
        assertEquals(listOf("Mall"), taxi.queryRecent(10).map { it.name })

        registry.quinaryAccessor.clearSession()
        registry.quinaryAccessor.saveSession("""{"guid":"g-3","token":"t","key":"k","ticket":"c"}""")
        assertEquals(0, taxi.queryRecent(10).size)

        val stops = registry.primaryAccessor
        stops.clearAll()
        val stop = { dir: Int -> BusSearchHistory().apply { resultId = "s1"; direction = dir; cityCode = "0755" } }
        stops.upsertAll(listOf(stop(0), stop(0), stop(1)))
        assertEquals(2, stops.queryStops(10, "0755").size)
        assertEquals(0, stops.queryStops(10, "010").size)
    }
}
