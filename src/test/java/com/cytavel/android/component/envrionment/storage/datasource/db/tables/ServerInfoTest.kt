package com.cytavel.android.component.envrionment.storage.datasource.db.tables

import app.ralbetor.DbConstants
import com.raizlabs.android.dbflow.config.EnvironmentManagerGeneratedDatabaseHolder
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.Select
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServerInfoTest {

    @Test
    fun environmentDatabaseKeepsOneRowPerModuleAndTag() {
        val app = RuntimeEnvironment.getApplication()
        // The configuration app/ralbetor/EnvironmentDbHelper.init builds.
        FlowManager.init(FlowConfig.Builder(app).addDatabaseHolder(EnvironmentManagerGeneratedDatabaseHolder::class.java).openDatabasesOnInit(true).build())
        assertTrue(app.getDatabasePath(DbConstants.DB_NAME + ".db").exists())
        assertTrue(FlowManager.isDatabaseIntegrityOk(DbConstants.DB_NAME))

        ServerInfo().apply { modulePackageName = "ride"; tag = "fat"; apiServerUrl = "http://a1" }.save()
        ServerInfo().apply { modulePackageName = "ride"; tag = "fat"; apiServerUrl = "http://a2" }.save()
        ServerInfo().apply { modulePackageName = "ride"; tag = "pro"; apiServerUrl = "http://p" }.save()

        val rows = Select().from(ServerInfo::class.java).queryList().associate { it.tag to it.apiServerUrl }
        assertEquals(mapOf("fat" to "http://a2", "pro" to "http://p"), rows)
    }
}
