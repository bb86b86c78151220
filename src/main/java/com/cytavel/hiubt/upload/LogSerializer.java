/*
 * Turns a cache entry's stored blocks into one serialized DataRequest, parsing each block as a
 * LoggerModel.
 */
package com.cytavel.hiubt.upload;

import com.google.protobuf.InvalidProtocolBufferException;
import com.cytavel.hiubt.proto.JYUbtPb;

import storage.queue.CacheEntry;

import java.util.List;

public class LogSerializer {

    final static int MAX_PAYLOAD_BYTES = 10 * 1024 * 1024;

    public static byte[] serialize(CacheEntry entry) {
        List<byte[]> blocks = entry.readBlocks();
        JYUbtPb.DataRequest.Builder builder = JYUbtPb.DataRequest.newBuilder();
        for (int i = 0; i < blocks.size(); i++) {
            try {
                // A block that fails to parse is printed and skipped; the remaining blocks are
                // still included.
                JYUbtPb.LoggerModel model = JYUbtPb.LoggerModel.parseFrom(blocks.get(i));
                builder.addInfo(model);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        JYUbtPb.DataRequest request = builder.build();

        try {
            // At 10 MiB or more an empty array is returned; the uploader reports success for empty
            // data, so that batch is then deleted unsent.
            if (request.getSerializedSize() >= MAX_PAYLOAD_BYTES) {
                return new byte[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request.toByteArray();
    }

}
