package com.cytavel.anole.analysis

import java.io.File
import java.io.IOException
import org.json.JSONArray

/**
 * Keeps the queue snapshot in one encrypted file: a JSON array of QueuedEventCodec records.
 * save writes a temporary file and renames it over the old one, so a torn write never replaces a
 * good snapshot. A record that no longer decodes is reported and skipped; a file that cannot be
 * read or decrypted as a whole fails the load with QueueLoadException.
 */
internal class FileAnalysisQueueStore(
    private val file: File,
    private val cipher: QueueFileCipher,
    private val onDiagnostic: (String, Throwable?) -> Unit = { _, _ -> }
) : AnalysisQueueStore {

    override fun load(): List<QueuedAnalysisEvent> {
        if (!file.exists()) return emptyList()
        val records = try {
            JSONArray(String(cipher.decrypt(file.readBytes()), Charsets.UTF_8))
        } catch (e: Exception) {
            throw QueueLoadException("分析队列文件无法读取", e)
        }
        val events = ArrayList<QueuedAnalysisEvent>(records.length())
        for (i in 0 until records.length()) {
            try {
                events += QueuedEventCodec.decode(records.optJSONObject(i))
            } catch (e: Exception) {
                onDiagnostic(AnalysisDiagnostics.DECODE_FAILED, e)
            }
        }
        return events
    }

    override fun save(events: List<QueuedAnalysisEvent>) {
        val records = JSONArray()
        events.forEach { records.put(QueuedEventCodec.encode(it)) }
        file.parentFile?.mkdirs()
        val tmp = File(file.path + ".tmp")
        tmp.writeBytes(cipher.encrypt(records.toString().toByteArray(Charsets.UTF_8)))
        if (!tmp.renameTo(file)) {
            throw IOException("分析队列文件写入失败")
        }
    }
}
