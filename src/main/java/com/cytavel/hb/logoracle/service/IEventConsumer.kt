/*
 * Defines the callback that receives one event together with its info provider and context, marked
 * to run on a worker thread.
 */
package com.cytavel.hb.logoracle.service

import android.content.Context
import androidx.annotation.WorkerThread
import com.cytavel.hb.logoracle.service.model.BaseEventModel

interface IEventConsumer {

    @WorkerThread
    fun handleEvent(infoProvider: HBLogOracleInfoProvider?, context: Context?, event: BaseEventModel?)
}
