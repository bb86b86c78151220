/*
 * Converts domestic event models into a serialized JYUbtPb.LoggerModel with logger type "oracle".
 * It uses the same envelope as the international consumer but carries no session, sequence or
 * category fields. When the event has no log_level detail property, one is added, derived by
 * logType from the event id.
 */
package com.cytavel.hb.logoracle.consumer.sr

import com.google.protobuf.Any
import com.google.protobuf.Timestamp
import com.cytavel.hb.logoracle.HBLogOracle
import com.cytavel.hb.logoracle.pipeline.BaseConsumer
import com.cytavel.hb.logoracle.pipeline.TransformedData
import com.cytavel.hb.logoracle.service.IEventConsumer
import com.cytavel.hb.logoracle.service.model.BaseEventModel
import com.cytavel.hb.logoracle.service.model.DomesticEventModel
import com.cytavel.hb.logoracle.service.model.HBLogOracleSourceFrom
import com.cytavel.hiubt.impl.SessionTracker
import com.cytavel.hiubt.proto.JYUbtPb
import com.sankuai.waimai.router.annotation.RouterService

/**
 * 中国板 SR 数据埋点消费者。
 */
@RouterService(interfaces = [IEventConsumer::class])
class HBSREventConsumer : BaseConsumer() {

    override fun shouldHandle(sourceFrom: Int): Boolean {
        // 未配置时不处理
        return HBLogOracle.config?.let {
            HBLogOracleSourceFrom.isEnableSR(sourceFrom)
        } ?: false
    }

    /**
     * 根据事件生成日志级别。
     */
    private fun logType(e: DomesticEventModel): Int {
        // An explicit non-empty log_level wins, and text that is not an integer, such as "warn",
        // gives -1.
        val logLevel = e.eventProperty?.get("log_level")
        if (!logLevel.isNullOrEmpty()) {
            return try {
                logLevel.toInt()
            } catch (ex: Exception) {
                -1
            }
        }

        // Without a log_level, page views map to 2, button clicks to 4 and every other id to -1.
        if (e.eventId == "pageview" || e.eventId == "pageviewOut") return 2
        if (e.eventId == "clickButton") return 4
        return -1
    }

    override fun convert(event: BaseEventModel, baseParams: Map<String, String>): TransformedData? {
        if (event !is DomesticEventModel) return null

        // Works on a copy so the event's own map is not changed; a null eventProperty yields an
        // empty map.
        val props = event.eventProperty?.toMutableMap() as? HashMap<String, String> ?: hashMapOf()
        // An existing log_level, even one that does not parse, is kept as is. For eventId
        // "pageview" with no log_level, the value becomes "2".
        if (!props.containsKey("log_level")) {
            props["log_level"] = logType(event).toString()
        }

        val trackModel = JYUbtPb.TrackModel.newBuilder()
            .setEventId(event.eventId)
            .apply {
                // Business info goes in before the detail properties, and only sourceFrom is added
                // as an extra property here.
                event.businessInfo?.let { putAllBusinessInfo(it) }
                putAllDetailProperties(props)

                val extraProps = hashMapOf(
                    "sourceFrom" to event.sourceFrom.toString()
                )
                putAllExtraProperties(extraProps)
            }.build()

        // Copies the base map and overwrites its logerType, matching the LoggerModel field set
        // below.
        val params = baseParams.toMutableMap().apply {
            put("logerType", "oracle")
        }

        val finalModel = JYUbtPb.LoggerModel.newBuilder()
            .setLogerType("oracle")
            .setTimestamp(Timestamp.newBuilder()
                .apply {
                    // Same millisecond split as the international consumer: 5,250 ms gives 5
                    // seconds and 250,000,000 nanos.
                    seconds = event.timeStamp / 1000
                    nanos = ((event.timeStamp % 1000) * 1000 * 1000).toInt()
                }
                .build())
            .setLogid(SessionTracker.INSTANCE.newUuid())
            .setInfo(Any.pack(trackModel))
            .putAllBaseparams(params)
            .build()

        // The event's logId is passed through unchanged, apart from the fresh LoggerModel id.
        return TransformedData(
            sourceFrom = event.sourceFrom,
            logId = event.logId,
            bytes = finalModel.toByteArray()
        )
    }
}
