/*
 * Sends scan analytics events through HiUbt under the scan process-path key. logException uses the
 * fixed exception event and records the failing point. logEvent uses the caller's point as the
 * event name. Both add a message only when it is non-null.
 */
package com.cytavel.helloscan.tracking

import com.cytavel.hiubt.HiUbt
import com.cytavel.hiubt.event.PointEventBuilder

/**
 * 描述：扫码日志
 */
object ScanLogger {

    fun logException(exceptionPoint: String, exceptionMessage: String? = null) {
        HiUbt.getInstance().trackEventObject(
            PointEventBuilder(ScanTracker.EXCEPTION_EVENT, ScanTracker.PROCESS_PATH_KEY)
                .apply {
                    putBusinessInfo("point", exceptionPoint)
                    if (exceptionMessage != null) {
                        putBusinessInfo("message", exceptionMessage)
                    }
                })
    }

    fun logEvent(point: String, log: String? = null) {
        HiUbt.getInstance().trackEventObject(
            PointEventBuilder(point, ScanTracker.PROCESS_PATH_KEY)
                .apply {
                    if (log != null) {
                        putBusinessInfo("message", log)
                    }
                })
    }
}
