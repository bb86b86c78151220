package com.cytavel.component.cache

import androidx.room.Room
import com.cytavel.component.cache.contract.HelloCacheDataSpace.HelloCacheDataSpaceBike
import com.cytavel.component.cache.contract.HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.db.CacheDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HelloCacheTest {

    @Before
    fun setUp() {
        // As AppInitializer.initCache sets it up at start.
        HelloCache.init(
            RuntimeEnvironment.getApplication(),
            HelloCacheConfig.Builder().setMaxMemoryCost(30 * 1024 * 1024).build()
        )
    }

    @Test
    fun valueSurvivesANewInstance() {
        assertTrue(HelloCache.saveString("grayscale_tenant_id", HelloCacheDataSpaceTwoWheels, "t-9"))
        assertTrue(HelloCache.saveInt("launch_count", HelloCacheDataSpaceTwoWheels, 3))

        // A new memory layer: the values come back from CacheRoom.db.
        HelloCache.init(RuntimeEnvironment.getApplication(), HelloCacheConfig.Builder().build())
        assertEquals("t-9", HelloCache.getValue("grayscale_tenant_id", HelloCacheDataSpaceTwoWheels))
        assertEquals(3, HelloCache.getInt("launch_count", HelloCacheDataSpaceTwoWheels, 0))
        assertEquals(0, HelloCache.getInt("launch_count", HelloCacheDataSpaceBike, 0))

        val path = CacheDatabase.getDatabase(RuntimeEnvironment.getApplication()).openHelper.readableDatabase.path
        val reopened = Room.databaseBuilder(RuntimeEnvironment.getApplication(), CacheDatabase::class.java, path!!).allowMainThreadQueries().build()
        assertEquals("t-9", reopened.cacheDao().getEntity("grayscale_tenant_id", "", "hello_twoWheels")!!.content.content)
        reopened.close()
    }

    @Test
    fun versionAndStrategyRules() {
        HelloCache.saveString("a", HelloCacheDataSpaceBike, "v2") { version = 2; strategies = mutableListOf("s1") }
        HelloCache.saveString("b", HelloCacheDataSpaceBike, "kept") { strategies = mutableListOf("s2") }

        assertNull(HelloCache.getValue("a", HelloCacheDataSpaceBike) { version = 3; cacheOptions = HelloCacheOptions.HelloCacheDisk })
        assertEquals("v2", HelloCache.getValue("a", HelloCacheDataSpaceBike) { version = 2; cacheOptions = HelloCacheOptions.HelloCacheDisk })

        HelloCache.setStrategy(HelloCacheDataSpaceBike, "s1")
        assertFalse(HelloCache.contains("a", HelloCacheDataSpaceBike))
        assertEquals("kept", HelloCache.getString("b", HelloCacheDataSpaceBike, null))
    }

    @Test
    fun anEntitySavedWithNoStrategyReadsBackWithNone() {
        assertTrue(HelloCache.saveString("c", HelloCacheDataSpaceBike, "v"))
        val dao = CacheDatabase.getDatabase(RuntimeEnvironment.getApplication()).cacheDao()
        assertEquals(emptyList<String>(), dao.getEntity("c", "", "hello_bike")!!.strategy)
    }
}
