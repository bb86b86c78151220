/*
 * Declares a store contract for log records and SecretCache entries. Most methods are keyed by an
 * int id, covering start and stop callbacks and error, level, offset, window and event logging,
 * and an EntryList view over cached entries.
 */
package app.storage;

import java.util.List;

import records.LogRecord;
import records.SecretCache;

public interface RecordStore {
    /**
     * Iterable collection of SecretCache entries returned by getEntries; insertEntry takes a
     * position index, unlike addEntry.
     */
    interface EntryList extends Iterable<SecretCache> {
        void addEntry(SecretCache entry);

        void clear();

        void insertEntry(int index, SecretCache entry);

        void removeEntry(SecretCache entry);
    }

    void onStart(int id);

    void onStop(int id);

    EntryList getEntries();

    void clear();

    void logError(int id, Throwable throwable);

    void setTimestamp(int id, long timestamp);

    void logErrorAt(int id, Throwable throwable, long time);

    void setLevel(int id, long levelCode);

    void logDetailed(int id, long value, String tag, String detail);

    List<LogRecord> getRecords(int id);

    SecretCache getRecord(int id);

    void addRecord(LogRecord record);

    void saveRecord(SecretCache cache);

    void setRange(int start, int end);

    void setOffset(int id, long offset);

    void logEvent(int id, String event, long timestamp, long duration, int flags);

    void setWindow(int id, int index, long windowMillis);

    void setPriority(int id);

    void updateRecord(SecretCache cache);

    boolean remove(int id);
}
