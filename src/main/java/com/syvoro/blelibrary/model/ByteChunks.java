/*
 * Mutable holder for a list of byte arrays; the list is stored and returned by reference, not
 * copied.
 */
package com.syvoro.blelibrary.model;

import java.util.List;

public class ByteChunks {
    private List<byte[]> chunks;

    public ByteChunks(List<byte[]> chunks) {
        this.chunks = chunks;
    }

    public List<byte[]> getChunks() {
        return chunks;
    }

    public void setChunks(List<byte[]> chunks) {
        this.chunks = chunks;
    }
}
