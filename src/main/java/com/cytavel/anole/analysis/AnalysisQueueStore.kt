/*
 * Abstracts storage of the analysis queue: load returns the stored events and save writes the
 * whole given list.
 */
package com.cytavel.anole.analysis

import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.json.JSONException

internal interface AnalysisQueueStore {
    fun load(): List<QueuedAnalysisEvent>

    /**
     * Only save declares these I/O, cipher and JSON exceptions, so Java callers must handle them.
     */
    @Throws(
        IOException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        JSONException::class
    )
    fun save(events: List<QueuedAnalysisEvent>)
}
