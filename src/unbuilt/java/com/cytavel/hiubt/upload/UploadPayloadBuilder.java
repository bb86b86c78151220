/*
 * Turns one stored chunk of serialized log records into the bytes of a single upload request. Each
 * record is parsed back into a message and added to the request, and any request that reaches the
 * size cap is refused as a whole.
 */
package com.cytavel.hiubt.upload;

import com.google.protobuf.InvalidProtocolBufferException;
import com.cytavel.hiubt.proto.JYUbtPb;
import com.cytavel.hiubt.storage.LogChunk;

import java.util.List;

public class UploadPayloadBuilder {

    /**
     * This is 10 MiB, or 10,485,760 bytes.
     */
    static final int MAX_PAYLOAD_SIZE = 10 * 1024 * 1024;

    public static byte[] buildRequestBytes(LogChunk chunk) {

        List<byte[]> logs = chunk.getLogs();

        JYUbtPb.DataRequest.Builder builder = JYUbtPb.DataRequest.newBuilder();

        for (int i = 0; i < logs.size(); i++) {
            // A record that fails to parse is printed and skipped, so the request can hold fewer
            // entries than the chunk.
            try {
                JYUbtPb.LoggerModel loggerModel = JYUbtPb.LoggerModel.parseFrom(logs.get(i));
                builder.addInfo(loggerModel);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        JYUbtPb.DataRequest dataRequest = builder.build();
        try {
            // The cap is inclusive: a request of exactly 10,485,760 bytes already yields a
            // zero-length array. An empty chunk also ends as zero bytes, since a message with no
            // fields set serializes to nothing.
            if (dataRequest.getSerializedSize() >= MAX_PAYLOAD_SIZE) {
                return new byte[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return dataRequest.toByteArray();
    }
}
