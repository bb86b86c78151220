package abtest.cache

import android.app.Application
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.SplitKeyTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExperimentCacheTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun experiment(id: String, endAppVersion: String = "9.0", splitKeyType: String = "") =
        Experiment(experimentId = id, versionId = "v-$id", configVersion = "c-$id", timeToLive = -2,
            versionArgs = mapOf("k" to id), endAppVersion = endAppVersion, splitKeyType = splitKeyType)

    @Test
    fun theCacheIsKeptPerEnvironment() {
        ExperimentCache(app, "fat").saveExperiments(arrayListOf(experiment("e1")))

        val again = ExperimentCache(app, "fat").getExperiments()["e1"]!!
        assertEquals(listOf("v-e1", mapOf("k" to "e1"), "-2"), listOf(again.versionId, again.versionArgs, again.cacheExpireTime))
        // another environment starts empty and the data of the first is gone
        assertEquals(emptyMap<String, Experiment>(), ExperimentCache(app, "pro").getExperiments())
        assertEquals(emptyMap<String, Experiment>(), ExperimentCache(app, "fat").getExperiments())
    }

    @Test
    fun endedExperimentsAndUserSplitsLeaveTheCache() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "2.5.0"
        val cache = ExperimentCache(app, "pro")
        cache.saveExperiments(arrayListOf(experiment("old", endAppVersion = "2.4.9"), experiment("current", endAppVersion = "2.5.0"),
            experiment("user", splitKeyType = "USER"), experiment("device", splitKeyType = "DEVICE")))
        assertEquals(setOf("current", "user", "device"), cache.getExperiments().keys)
        assertEquals(mapOf("current" to "c-current", "user" to "c-user", "device" to "c-device"), cache.getConfigVersions())

        // a new user: the user-split experiments are fetched again, the rest stay (also on disk)
        cache.removeBySplitKeyType(SplitKeyTypeEnum.USER.splitKeyTypeCode)
        assertEquals(setOf("current", "device"), ExperimentCache(app, "pro").getExperiments().keys)
    }

    @Test
    fun experimentsWithoutAnEndVersionKeepTheirConfigVersion() {
        val cache = ExperimentCache(app, "pro")
        cache.saveExperiments(arrayListOf(experiment("ends"), experiment("open", endAppVersion = "")))
        assertEquals(mapOf("ends" to "c-ends", "open" to "c-open"), cache.getConfigVersions())
    }
}
