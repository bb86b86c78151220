/*
 * Receives a pool's closed log files, invoked on a background thread by LogPool.requestLogFiles.
 */
package com.cytavel.hlog;

import java.util.List;

public interface LogFilesCallback {
    void onFilesLoaded(List<PendingLogFile> files);
}
