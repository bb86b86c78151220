/*
 * Persists crash events as one JSON object per line in a file that is only appended to, encoding
 * and decoding through QueuedEventCodec. append refuses to write once the file exceeds maxBytes
 * (64 KiB by default). readResult parses the lines back and tells a missing file apart from a
 * failed read. clear deletes the file. Errors are passed to onDiagnostic with a key instead of
 * being thrown.
 */
package com.cytavel.anole.analysis

import java.io.File
import java.io.FileOutputStream
import org.json.JSONObject

/**
 * 将崩溃事件按行追加到文本文件，避免覆盖整个文件。
 */
internal class CrashEventStore(
    fileProvider: () -> File,
    private val maxBytes: Long = MAX_FILE_BYTES,
    private val onDiagnostic: (String, Throwable?) -> Unit = { _, _ -> }
) {
    enum class ReadStatus {
        MISSING,
        SUCCESS,
        FAILED
    }

    data class ReadResult(val status: ReadStatus, val events: List<QueuedAnalysisEvent>)

    private companion object {
        const val MAX_FILE_BYTES = 64L * 1024L
    }

    // The provider runs on first access, not at construction.
    private val file: File by lazy(fileProvider)

    fun append(item: QueuedAnalysisEvent): Boolean {
        return try {
            val currentLength = file.length()
            // The size is checked before writing, so the file can end above the limit. For
            // example, with a limit of 65536, a 65500-byte file still accepts a 100-byte line, and
            // the next append is refused.
            if (currentLength > maxBytes) {
                onDiagnostic("crash_persist_failed", null)
                return false
            }
            val encoded = QueuedEventCodec.encode(item).toString() + "\n"
            FileOutputStream(file, true).use { stream ->
                stream.write(encoded.toByteArray(Charsets.UTF_8))
                stream.flush()
                // The bytes are synced to the device before true is returned.
                stream.fd.sync()
            }
            true
        } catch (e: Exception) {
            onDiagnostic("crash_persist_failed", e)
            false
        }
    }

    // A missing file and a failed read both yield an empty list here.
    fun readAll(): List<QueuedAnalysisEvent> = readResult().events

    fun readResult(): ReadResult {
        if (!file.exists()) return ReadResult(ReadStatus.MISSING, emptyList())
        return try {
            if (!file.isFile) {
                throw IllegalStateException("崩溃文件不是普通文件")
            }
            val events = ArrayList<QueuedAnalysisEvent>()
            // A single malformed line makes the whole read FAILED and discards the events already
            // parsed.
            for (line in file.readLines(Charsets.UTF_8)) {
                if (!line.isBlank()) {
                    events.add(QueuedEventCodec.decode(JSONObject(line)))
                }
            }
            ReadResult(ReadStatus.SUCCESS, events)
        } catch (e: Exception) {
            onDiagnostic("crash_recover_failed", e)
            ReadResult(ReadStatus.FAILED, emptyList())
        }
    }

    fun clear(): Boolean = try {
        // An already absent file counts as cleared.
        !file.exists() || file.delete()
    } catch (e: Exception) {
        onDiagnostic("crash_recover_failed", e)
        false
    }
}
