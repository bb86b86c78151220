/*
 * Library-internal entry that exposes a size, a list of byte blocks and a delete operation.
 */
package storage.queue;

import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface CacheEntry {
    public int size();

    public List<byte[]> readBlocks();

    public boolean delete();
}
