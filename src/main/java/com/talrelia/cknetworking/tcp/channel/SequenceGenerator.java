/*
 * Process-wide counter that numbers outgoing protocols which expect a response; the holder class
 * creates the single instance on first use.
 */
package com.talrelia.cknetworking.tcp.channel;

import com.talrelia.cknetworking.protocol.SizedProtocol;

import java.util.concurrent.atomic.AtomicInteger;

public final class SequenceGenerator {
    private volatile AtomicInteger sequence = new AtomicInteger(0);

    public void assignSequence(SizedProtocol data) {
        // Only a value of -1 is replaced, so a resent request keeps its first number; numbering
        // starts at 0.
        if (data.needsResponse() && data.getLength() == -1) {
            data.setLength(sequence.getAndAdd(1));
        }
    }

    private SequenceGenerator() {
    }

    public static SequenceGenerator getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        static final SequenceGenerator INSTANCE = new SequenceGenerator();
    }
}
