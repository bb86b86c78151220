/*
 * Library-internal queue contract: byte arrays go in through add, come out grouped as a
 * CacheEntry, and leave through remove with that entry.
 */
package storage.queue;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface QueueFile {
    public void add(byte[] data);

    public boolean remove(CacheEntry entry);

    public int count();

    public CacheEntry getEntry(int max);

    public void flush();
}
