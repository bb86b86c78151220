/*
 * Converts international event models into a serialized JYUbtPb.LoggerModel that wraps a
 * TrackModel, for BaseConsumer to place in its DataPool. shouldHandle filters by sourceFrom.
 * convert builds the track properties, tags the logger type "sg-oracle" and stamps the event time.
 */
package com.cytavel.hb.logoracle.consumer.intlsr

import com.google.protobuf.Any
import com.google.protobuf.Timestamp
import com.cytavel.hb.logoracle.HBLogOracle
import com.cytavel.hb.logoracle.pipeline.BaseConsumer
import com.cytavel.hb.logoracle.pipeline.TransformedData
import com.cytavel.hb.logoracle.service.IEventConsumer
import com.cytavel.hb.logoracle.service.model.BaseEventModel
import com.cytavel.hb.logoracle.service.model.HBLogOracleSourceFrom
import com.cytavel.hb.logoracle.service.model.IntlEventModel
import com.cytavel.hiubt.impl.SessionTracker
import com.cytavel.hiubt.proto.JYUbtPb
import com.sankuai.waimai.router.annotation.RouterService

/**
 * 国际 SR 数据埋点消费者。
 *
 * 转换格式与中国 SR 相同（均为 JYUbtPb）。
 * 差异：基础参数 logerType="sg-oracle"。
 */
@RouterService(interfaces = [IEventConsumer::class])
class IntlSREventConsumer : BaseConsumer() {

    override fun shouldHandle(sourceFrom: Int): Boolean {
        return HBLogOracleSourceFrom.isEnableOracleSR(sourceFrom)
    }

    override fun convert(event: BaseEventModel, baseParams: Map<String, String>): TransformedData? {
        // Other event types yield null, which BaseConsumer.handleEvent treats as nothing to store.
        if (event !is IntlEventModel) return null

        val trackModel = JYUbtPb.TrackModel.newBuilder()
            .setEventId(event.eventId)
            .apply {
                val props = HashMap<String, String>()
                props["sessionId"] = HBLogOracle.sessionId
                // A missing sequenceId is sent as an empty string rather than left out.
                props["sequenceId"] = event.sequenceId ?: ""
                // Detail properties are merged after the defaults, so an event entry named
                // sessionId or sequenceId replaces them.
                event.detailProperties?.let { props.putAll(it) }
                putAllDetailProperties(props)
                event.businessInfo?.let { putAllBusinessInfo(it) }

                val extraProps = hashMapOf(
                    "categoryId" to event.categoryId,
                    "sourceFrom" to event.sourceFrom.toString()
                )
                putAllExtraProperties(extraProps)
            }.build()

        // The shared base map is copied, not modified, and its logerType entry is overwritten to
        // match the LoggerModel field set below.
        val params = baseParams.toMutableMap().apply {
            put("logerType", "sg-oracle")  // 国际板区别于中国板
        }

        val finalModel = JYUbtPb.LoggerModel.newBuilder()
            .setLogerType("sg-oracle")
            .setTimestamp(Timestamp.newBuilder()
                .apply {
                    // Splits the millisecond time: 1,700,000,123 ms gives seconds 1,700,000 and
                    // nanos 123,000,000.
                    seconds = event.timeStamp / 1000
                    nanos = ((event.timeStamp % 1000) * 1000 * 1000).toInt()
                }
                .build())
            .setLogid(SessionTracker.INSTANCE.newUuid())
            .setInfo(Any.pack(trackModel))
            .putAllBaseparams(params)
            .build()

        // The event's own logId travels beside the bytes, separate from the id generated for the
        // LoggerModel on each conversion.
        return TransformedData(
            sourceFrom = event.sourceFrom,
            logId = event.logId,
            bytes = finalModel.toByteArray()
        )
    }
}
