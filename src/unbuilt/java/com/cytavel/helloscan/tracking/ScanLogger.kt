package com.cytavel.helloscan.tracking

import com.cytavel.hiubt.e
import com.cytavel.hiubt.event.a

/**
 * 描述：扫码日志
 */
object ScanLogger {

    fun logException(exceptionPoint: String, exceptionMessage: String? = null) {
        e.a().a(
            a(ScanTracker.EXCEPTION_EVENT, ScanTracker.PROCESS_PATH_KEY)
                .apply {
                    b("point", exceptionPoint)
                    // message is added only when non-null; point is always sent.
                    if (exceptionMessage != null) {
                        b("message", exceptionMessage)
                    }
                })
    }

    /**
     * Here point takes the place that logException gives to EXCEPTION_EVENT.
     */
    fun logEvent(point: String, log: String? = null) {
        e.a().a(
            a(point, ScanTracker.PROCESS_PATH_KEY)
                .apply {
                    if (log != null) {
                        b("message", log)
                    }
                })
    }
}
