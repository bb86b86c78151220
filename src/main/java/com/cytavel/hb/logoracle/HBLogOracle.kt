/*
 * Process-wide entry point for event tracking. init stores the config once and creates the
 * EventCenter. Each intl* helper builds an event through HBIntlLogEventFactory and passes it to
 * track, which logs it and forwards it to the EventCenter keyed by the event's sourceFrom. Events
 * tracked before init are dropped without error, and flush does nothing before init. sessionId is
 * generated once when the object is first used, while sequenceId is replaced on each startTrace.
 */
package com.cytavel.hb.logoracle

import android.app.Application
import com.cytavel.hb.logoracle.service.HBIntlLogEventFactory
import com.cytavel.hb.logoracle.service.HBLogOracleConfig
import com.cytavel.hb.logoracle.service.model.BaseEventModel
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

object HBLogOracle {

    @JvmField
    val TAG = "HBLogOracle"
    var application: Application? = null
        private set
    /**
     * Set once by init and checked by track, so a call made before setup is ignored rather than
     * queued.
     */
    private val isInit = AtomicBoolean(false)
    var config: HBLogOracleConfig? = null
        private set
    /**
     * A random UUID created when the object loads; no method here reassigns it.
     */
    var sessionId: String = UUID.randomUUID().toString()
        private set
    var sequenceId: String = UUID.randomUUID().toString()
        private set
    private var eventCenter: EventCenter? = null

    /**
     * 埋点初始化 sdk
     */
    fun init(config: HBLogOracleConfig) {
        // Only the first call passes this check, so a later init, even with a different config,
        // leaves the stored config and EventCenter unchanged.
        if (isInit.compareAndSet(false, true)) {
            application = config.app
            this.config = config
            eventCenter = EventCenter(config)
            OracleLog.d("INIT", "初始化完成 debugMode=${config.debugMode} gatewayMap=${config.gatewayMap.size}个")
        }
    }

    fun intlApmEvent(pointId: String, properties: Map<String, String>? = null, extra: String? = null) {
        track(HBIntlLogEventFactory.createApmEvent(pointId, properties, extra))
    }

    fun intlClickButton(
        categoryId: String,
        pageId: String,
        buttonName: String,
        properties: Map<String, String>? = null,
        extra: String? = null
    ) {
        track(HBIntlLogEventFactory.createClickButtonEvent(categoryId, pageId, buttonName, properties, extra))
    }

    fun intlCustomEvent(
        categoryId: String,
        eventId: String? = null,
        properties: Map<String, String>? = null,
        extra: String? = null
    ) {
        track(HBIntlLogEventFactory.createCustomEvent(categoryId, eventId, properties, extra))
    }

    fun intlModuleExpose(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        position: Int,
        properties: Map<String, String>? = null,
        extra: String? = null
    ) {
        track(
            HBIntlLogEventFactory.createModuleExposeEvent(
                categoryId, pageId, moduleId, contentId, position, properties, extra
            )
        )
    }

    fun intlPageView(
        categoryId: String,
        pageId: String,
        properties: Map<String, String>? = null,
        extra: String? = null
    ) {
        track(HBIntlLogEventFactory.createPageViewEvent(categoryId, pageId, properties, extra))
    }

    fun intlPageViewOut(
        categoryId: String,
        pageId: String,
        properties: Map<String, String>? = null,
        extra: String? = null
    ) {
        track(HBIntlLogEventFactory.createPageViewOutEvent(categoryId, pageId, properties, extra))
    }

    fun track(event: BaseEventModel) {
        if (!isInit.get()) return
        try {
            OracleLog.event(event)
            // The event's sourceFrom chooses the routing inside EventCenter, and the safe call
            // skips delivery if eventCenter is null.
            eventCenter?.fire(event.sourceFrom, event)
        } catch (e: Exception) {
            // Any Exception from logging or dispatch is swallowed, so track never throws to the
            // caller, and it is printed only when debugMode is on.
            OracleLog.e(TAG, "track 出错", e)
        }
    }

    fun flush() {
        eventCenter?.flush()
    }

    /**
     * 开始一个 trace，生成新的 sequenceId
     */
    fun startTrace() {
        // Only sequenceId changes here; sessionId keeps the value it was given when the object
        // loaded.
        sequenceId = UUID.randomUUID().toString()
    }
}
