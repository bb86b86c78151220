/*
 * Contract for fetching a URL into a named file under a directory, reporting the file or the error
 * through a callback.
 */
package com.cytavel.ride.web.offline.download;

import java.io.File;

public interface IHBDownLoader {
    void download(String url, String savePath, String fileName, DownloadCallback callback);

    interface DownloadCallback {
        void success(File file, boolean isTemp);

        void fail(Throwable tr);
    }
}
