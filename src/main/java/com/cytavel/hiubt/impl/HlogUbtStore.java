/*
 * Stores analytics records in a tagged log pool and exposes them as a QueueFile. add appends bytes
 * to the current pool file, flush closes it, and getEntry wraps all pending files in one batch
 * that reads and deletes them together. The constructor initializes the registry before any pool
 * is fetched.
 */
package com.cytavel.hiubt.impl;

import android.content.Context;

import com.cytavel.hlog.HLogRegistry;
import com.cytavel.hlog.PendingLogFile;

import storage.queue.CacheEntry;
import storage.queue.QueueFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Hlog存储
 */
public class HlogUbtStore implements QueueFile {

    private static final String LOG_TAG = "ubtLog";

    public HlogUbtStore(Context context) {
        HLogRegistry.init(context);
    }

    @Override
    public void add(byte[] data) {
        HLogRegistry.getPool(LOG_TAG)
                .append(data, 0, data.length);
    }

    @Override
    public int count() {
        // Counts pending files, not records, so one file holding many entries counts once.
        return HLogRegistry.getPool(LOG_TAG).getLogFiles().size();
    }

    @Override
    public CacheEntry getEntry(int max) {
        List<PendingLogFile> list = HLogRegistry
                .getPool(LOG_TAG)
                .getLogFiles();
        // A null or empty list maps to the shared empty entry; the max argument is ignored.
        return (null != list && list.size() > 0) ? new LogBatch(list) : EmptyLogChunk.EMPTY;
    }

    @Override
    public void flush() {
        HLogRegistry.getPool(LOG_TAG).closeCurrentFile();
    }

    @Override
    public boolean remove(CacheEntry entry) {
        // The entry deletes itself, so a batch removes every file it wraps.
        return entry.delete();
    }


    private static class LogBatch implements CacheEntry {
        private List<PendingLogFile> logs;
        /**
         * -1 means not yet computed; the first size() call reads every file once, and later calls
         * return that total unchanged.
         */
        private int cachedCount = -1;

        public LogBatch(List<PendingLogFile> logs) {
            this.logs = logs;
        }

        @Override
        public int size() {
            if (cachedCount == -1) {
                int count = 0;
                for (int i = 0; i < logs.size(); i++) {
                    List<byte[]> entry = logs.get(i).readEntries();
                    count += entry == null ? 0 : entry.size();
                }
                cachedCount = count;
            }

            return cachedCount;
        }

        @Override
        public List<byte[]> readBlocks() {
            List<byte[]> result = new ArrayList<>();

            for (int i = 0; i < logs.size(); i++) {
                List<byte[]> entry = logs.get(i).readEntries();
                if (entry != null) {
                    result.addAll(entry);
                }
            }
            return result;
        }

        @Override
        public boolean delete() {
            for (int i = 0; i < logs.size(); i++) {
                logs.get(i).delete();
            }
            return true;
        }
    }

}
