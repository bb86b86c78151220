/*
 * Renders upload requests as readable text for the logging component. printLogs parses a
 * serialized request and passes each contained record to toLogString, which flattens the record's
 * header fields and its packed tracking payload into nested map text.
 */
package com.cytavel.hiubt.utils;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.cytavel.android.component.logger.core.LogUtils;
import com.cytavel.hiubt.proto.JYUbtPb;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LogPrinter {


    /**
     * logmodel打印成日志
     */
    public static String toLogString(JYUbtPb.LoggerModel loggerModel) {

        // A HashMap keeps no key order, so the printed fields may come out in any order.
        HashMap hashMap = new HashMap();
        hashMap.put("logerType",loggerModel.getLogerType());
        hashMap.put("logid", loggerModel.getLogid());
        hashMap.put("baseparams", loggerModel.getBaseparams());
        // Seconds and nanos are joined with nanos zero-padded to nine digits: 5 s with 7000 ns
        // prints "5.000007000".
        hashMap.put("timestamp", String.format(Locale.ROOT, "%d.%09d", loggerModel.getTimestamp().getSeconds(), loggerModel.getTimestamp().getNanos()));


        try {
            // unpack throws when the packed payload is not a TrackModel. The record is then still
            // returned, with its header fields but without the info entry.
            JYUbtPb.TrackModel trackModel = loggerModel.getInfo().unpack(JYUbtPb.TrackModel.class);
            HashMap infoMap = new HashMap();
            infoMap.put("sessionId",trackModel.getSessionId());
            infoMap.put("sequenceId",trackModel.getSequenceId());
            infoMap.put("eventId",trackModel.getEventId());
            infoMap.put("detailProperties",trackModel.getDetailProperties());
            infoMap.put("businessInfo",trackModel.getBusinessInfo());
            infoMap.put("extraProperties",trackModel.getExtraProperties());
            infoMap.put("ptm",trackModel.getPtm());
            infoMap.put("utm",trackModel.getUtm());
            hashMap.put("info", infoMap);
        } catch (InvalidProtocolBufferException e) {
            Log.e("HiUBT", "loggerModel as String error , cause by"+e.getMessage());
            e.printStackTrace();
        }
        // The result is in Map.toString form, with the tracking fields nested, such as {logid=...,
        // info={sessionId=...}}.
        return hashMap.toString();
    }


    /**
     * 打印日志 (使用日志组件完成打印)
     * @param payload  请求体
     */
    public static void printLogs(byte[] payload) {

        JYUbtPb.DataRequest dataRequest = null;
        try {
            // A zero-length payload parses to an empty request and logs nothing. A malformed
            // payload prints a stack trace and also logs nothing.
            dataRequest = JYUbtPb.DataRequest.parseFrom(payload);

            List<JYUbtPb.LoggerModel> infoList = dataRequest.getInfoList();

            // Each record becomes one log line under the UBTLog_UPLOAD tag.
            for (int i = 0; i < infoList.size(); i++) {
                JYUbtPb.LoggerModel loggerModel = infoList.get(i);
                LogUtils.info("UBTLog_UPLOAD", toLogString(loggerModel));
            }

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
