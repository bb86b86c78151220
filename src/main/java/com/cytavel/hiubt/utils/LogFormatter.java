/*
 * Renders LoggerModel records as readable map strings for debug logging. toLogString copies the
 * envelope fields and, when the payload unpacks as a TrackModel, its tracking fields into nested
 * HashMaps printed with Map.toString; logUploadBatch parses a serialized DataRequest and logs each
 * record through it.
 */
package com.cytavel.hiubt.utils;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.cytavel.android.component.logger.core.LoggerHub;
import com.cytavel.hiubt.proto.JYUbtPb;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LogFormatter {

    public static String toLogString(JYUbtPb.LoggerModel loggerModel) {
        // HashMap keeps no fixed key order, so the printed field order can vary between records.
        Map<String, Object> body = new HashMap<>();
        body.put("logerType", loggerModel.getLogerType());
        body.put("logid", loggerModel.getLogid());
        body.put("baseparams", loggerModel.getBaseparamsMap());
        // Nanos are zero-padded to nine digits. 5 s with 7 ns prints "5.000000007", distinct from
        // 5 s with 700,000,000 ns.
        body.put("timestamp", String.format(Locale.US, "%d.%09d", loggerModel.getTimestamp().getSeconds(), loggerModel.getTimestamp().getNanos()));

        try {
            // If the Any payload holds another message type, unpack throws and the output keeps
            // the envelope fields but has no info key.
            JYUbtPb.TrackModel trackModel = loggerModel.getInfo().unpack(JYUbtPb.TrackModel.class);
            HashMap<String, Object> info = new HashMap<>();
            info.put("sessionId", trackModel.getSessionId());
            info.put("sequenceId", trackModel.getSequenceId());
            info.put("eventId", trackModel.getEventId());
            info.put("detailProperties", trackModel.getDetailPropertiesMap());
            info.put("businessInfo", trackModel.getBusinessInfoMap());
            info.put("extraProperties", trackModel.getExtraPropertiesMap());
            info.put("ptm", trackModel.getPtmMap());
            info.put("utm", trackModel.getUtmMap());
            body.put("info", info);
        } catch (InvalidProtocolBufferException e) {
            Log.e("HiUBT", "loggerModel as String error , cause by" + e.getMessage());
            e.printStackTrace();
        }

        return body.toString();
    }

    public static void logUploadBatch(byte[] data) {
        try {
            // Unparsable bytes are printed and nothing is logged; an empty array parses as an
            // empty request and also logs nothing.
            JYUbtPb.DataRequest request = JYUbtPb.DataRequest.parseFrom(data);
            List<JYUbtPb.LoggerModel> loggerModels = request.getInfoList();
            for (int i = 0; i < loggerModels.size(); i++) {
                LoggerHub.debug( "UBTLog_UPLOAD", toLogString(loggerModels.get(i)));
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
