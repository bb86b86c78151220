/*
 * Refers to a closed log file by path and mapped size, opening it only while its records are read,
 * and deleting it on request.
 */
package com.cytavel.hlog;

import com.cytavel.android.component.logger.core.LoggerHub;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PendingLogFile {

    private String path;
    private int maxSize;

    /**
     * maxSize is the length to map; LogPool passes the file's current length.
     */
    public PendingLogFile(String path, int maxSize) {
        this.path = path;
        this.maxSize = maxSize;
    }

    /**
     * Delete the file
     */
    public void delete() {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * read entries from this log file
     */
    public List<byte[]> readEntries() {
        // Returns null, not an empty list, when the file is gone, cannot be opened or fails the
        // magic check. Any opened mapping is closed afterwards.
        List<byte[]> entries = null;
        if (new File(path).exists()) {
            MappedLogFile logFile = null;
            try {
                // Maps the existing file without rewriting its header, since createFile leaves
                // existing files untouched.
                logFile = new MappedLogFile(path, maxSize);
                if (logFile.isValid()) {
                    entries = logFile.readEntries();
                }
            } catch (IOException ex) {
                LoggerHub.warn("HLog", "Cannot create file");
            } finally {
                if (logFile != null) {
                    logFile.close();
                }
            }
        }
        return entries;
    }
}
