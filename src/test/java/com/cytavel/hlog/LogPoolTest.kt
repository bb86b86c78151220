package com.cytavel.hlog

import android.app.Application
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogPoolTest {

    @Test
    fun recordsRollOverIntoNewFilesAndReadBackInOrderOnceClosed() {
        HLogRegistry.init(RuntimeEnvironment.getApplication())
        val pool = HLogRegistry.getPool("pooltest")
        val records = (1..3).map { n -> ByteArray(3000) { n.toByte() } }

        records.forEach { pool.append(it, 0, it.size) }
        // a 3000-byte record fills a 4096-byte file, so each one rolled into a new file; the open
        // one is not listed yet
        assertEquals(2, pool.getLogFiles().size)

        pool.closeCurrentFile()
        val files = pool.getLogFiles()
        val read = files.flatMap { it.readEntries() }
        assertEquals(3, read.size)
        read.zip(records).forEach { (got, want) -> assertArrayEquals(want, got) }

        files.forEach { it.delete() }
        assertEquals(0, pool.getLogFiles().size)
    }
}
