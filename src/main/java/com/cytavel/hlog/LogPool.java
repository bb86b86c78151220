/*
 * Appends framed records for one named pool into memory-mapped files under the registry root,
 * rolling to a new file whenever the next record would not fit. append, closeCurrentFile and the
 * filename filter share currentFile under the pool's monitor, so a listing leaves out the file
 * still being written. Other files are listed in name order, which for these time-based hex names
 * follows creation order. They are handed out as PendingLogFile objects for reading and deletion.
 * If the pool directory cannot be created, appends are dropped and listings are empty.
 */
package com.cytavel.hlog;

import android.os.AsyncTask;
import android.util.Log;

import com.cytavel.android.component.logger.core.LoggerHub;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LogPool {

    private String poolId;
    private File poolDir;

    private MappedLogFile currentFile;

    /**
     * Accepts only .hl files other than the one currently open for writing.
     */
    private FilenameFilter logFileFilter = new FilenameFilter() {

        @Override
        public boolean accept(File dir, String name) {
            synchronized (LogPool.this) {
                return name.endsWith(".hl") && (currentFile == null || !name.equals(currentFile.getFileName()));
            }
        }
    };

    public LogPool(String loggerId) {
        if (loggerId == null || loggerId.isEmpty()) {
            throw new IllegalArgumentException("The logger ID is NULL.");
        }

        poolId = loggerId;
        // Depends on HLogRegistry.init having set the root. poolDir is nulled when mkdirs fails,
        // which disables the pool.
        poolDir = new File(HLogRegistry.getRootDir() + File.separator + poolId);
        if (!poolDir.exists()) {
            if (!poolDir.mkdirs()) {
                Log.d(HLogRegistry.TAG, String.format("Failed to create the log pool (pool id = \"%s\", pool path = \"%s\").", poolId, poolDir.getAbsolutePath()));
                poolDir = null;
            }
        }
        currentFile = null;
    }

    public synchronized void append(byte[] data, int offset, int size) {
        if (poolDir == null) {
            return;
        }

        LogEntry entry = new LogEntry(data, offset, size);
        // Rolls over when no file is open, or when write position plus this record's full size
        // would exceed capacity. For example, at position 4000 in a 4096-byte file, a 100-byte
        // payload (116 bytes framed) forces a new file.
        if (currentFile == null || currentFile.getWritePosition() + entry.getTotalSize() > currentFile.getCapacity()) {
            if (currentFile != null) {
                currentFile.close();
            }

            try {
                // A new file gets at least 4096 bytes, or more when one record plus the 24-byte
                // file header needs it, so an oversized record fits in its own file.
                currentFile = new MappedLogFile(poolDir, Math.max(MappedLogFile.HEADER_SIZE + entry.getTotalSize(), 4096));
                currentFile.write(entry);
            } catch (IOException ex) {
                LoggerHub.warn("HLog", "Cannot create/write file");
                currentFile = null;
            } catch (BufferOverflowException ex) {
                LoggerHub.warn("HLog", String.format(Locale.getDefault(), "BufferOverflow : remaining = %d, remaining bytes = %d",
                        currentFile.getCapacity() - currentFile.getWritePosition(), currentFile.getRemaining()));
                LoggerHub.warn("HLog", String.format(Locale.getDefault(), "BufferOverflow : writing = %d, writing bytes = %d",
                        entry.getTotalSize(), entry.toByteArray().length));
            } catch (Exception ex) {
                currentFile.close();
                currentFile = null;
            }
        } else {
            try {
                currentFile.write(entry);
            } catch (BufferOverflowException ex) {
                LoggerHub.warn("HLog", String.format(Locale.getDefault(), "BufferOverflow : remaining = %d, remaining bytes = %d",
                        currentFile.getCapacity() - currentFile.getWritePosition(), currentFile.getRemaining()));
                LoggerHub.warn("HLog", String.format(Locale.getDefault(), "BufferOverflow : writing = %d, writing bytes = %d",
                        entry.getTotalSize(), entry.toByteArray().length));
            }
        }

    }

    /**
     * A file with no records stays open so later appends reuse it instead of leaving an empty file
     * behind.
     */
    public synchronized void closeCurrentFile() {
        if (currentFile != null && currentFile.getEntryCount() > 0) {
            currentFile.close();
            currentFile = null;
        }
    }

    /**
     * Not synchronized: only the filter takes the pool lock. Empty or vanished files are skipped,
     * and each length is cast to int to serve as the reader's mapping size.
     */
    public List<PendingLogFile> getLogFiles() {
        List<PendingLogFile> result = new ArrayList<>();
        if (!(poolDir == null)) {
            File[] files = poolDir.listFiles(logFileFilter);
            if (files != null) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File file, File file1) {
                        return file.getName().compareTo(file1.getName());
                    }
                });

                for (File file : files) {
                    if (file.exists() && file.length() > 0) {
                        result.add(new PendingLogFile(file.getAbsolutePath(), (int)file.length()));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds the list on a shared background executor and calls the callback there, not on the
     * caller's thread. A null callback is ignored.
     */
    public void requestLogFiles(final LogFilesCallback callback) {
        if (callback != null) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onFilesLoaded(getLogFiles());
                }
            });
        }
    }
}
