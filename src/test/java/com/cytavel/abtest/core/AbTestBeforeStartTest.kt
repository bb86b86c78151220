package com.cytavel.abtest.core

import android.app.Application
import com.cytavel.abtest.core.bean.AbTestResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AbTestBeforeStartTest {

    private fun fetch(id: String, defaultVersion: String): List<Any?> {
        var result: AbTestResult? = null
        CytaVelAbTest.getInstance().fetchAbTestResult(id, defaultVersion, defaultArgs = hashMapOf("k" to "d")) { result = it }
        return listOf(result!!.type, result!!.versionID, result!!.versionArgs, result!!.error?.code)
    }

    @Test
    fun withoutAnIdOrADefaultOrBeforeTheStartTheDefaultIsAnswered() {
        assertEquals(listOf(2, "v0", mapOf("k" to "d"), "11"), fetch("", "v0"))
        assertEquals(listOf(2, "", mapOf("k" to "d"), "12"), fetch("e1", ""))
        assertEquals(listOf(2, "v0", mapOf("k" to "d"), "14"), fetch("e1", "v0"))
    }
}
