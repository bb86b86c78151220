package com.cytavel.anole.tasks.engagelab

import com.cytavel.anole.AppEnv
import com.cytavel.common.utils.HBAnoleCacheUtils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.engagelab.privates.core.api.MTCorePrivatesApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PushRegistrationTaskTest {

    @Test
    fun startKeepsTheRegistrationId() {
        val app = RuntimeEnvironment.getApplication()
        HelloCache.init(app, HelloCacheConfig.Builder().setMaxMemoryCost(30 * 1024 * 1024).build())

        // As CytaVelApp runs it.
        PushRegistrationTask.init(app, AppEnv.appEnv)
        val registrationId = MTCorePrivatesApi.getRegistrationId(app)
        assertTrue(registrationId.isNotEmpty())
        assertEquals(registrationId, HBAnoleCacheUtils.getString("hb_push_registrationId", ""))
    }
}
