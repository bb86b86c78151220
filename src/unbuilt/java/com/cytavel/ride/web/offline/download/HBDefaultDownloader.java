/*
 * Adapts the sliced HTTP helper to the downloader contract by starting one download and folding
 * its per-slice callbacks into a single result. A shared atomic counter tracks finished slices, so
 * success fires once, when the count reaches the configured slice count. A failure poisons the
 * counter, so later slices cannot complete it.
 */
package com.cytavel.ride.web.offline.download;

import com.cytavel.ride.web.offline.HBOfflineWebManager;
import com.cytavel.ride.web.offline.constant.HBOfflineConstant;
import com.cytavel.ride.web.offline.utils.LogToFile;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class HBDefaultDownloader implements IHBDownLoader {

    // 已结束下载的切片数
    private int threadCount = 0;

    @Override
    public void download(String url, String savePath, String fileName, DownloadCallback callback) {
        doDownloadByHelper(url, savePath, fileName, callback);
    }

    private void doDownloadByHelper(String url, String savePath, String fileName, DownloadCallback callback) {

        final AtomicInteger finishedCount = new AtomicInteger(0);
        // Read here and again inside the helper, so both must see the same configured value for
        // the count to match the number of slices.
        final int maxCount = HBOfflineWebManager.getInstance().getOfflineConfig().getDownloadThreadCount();

        new HBFileDownLoadHelper2().httpGetFile(url, savePath, fileName, new HBFileDownLoadHelper2.OnHttpGetFileListener() {
            @Override
            public void onDownloaded(File file) {
                if (finishedCount.incrementAndGet() == maxCount && callback != null) {
                    LogToFile.d(HBOfflineConstant.OFFLINE_TAG, "完整离线包下载完毕");
                    callback.success(file, false);
                    // Resets the counter after success is reported; the counter is local to this
                    // call and never shared with other downloads.
                    finishedCount.set(0);
                }
            }

            @Override
            public void onFailed(Exception e) {
                // 任一切片失败只回调一次失败，之后的切片不再凑成成功
                if (finishedCount.getAndSet(Integer.MIN_VALUE) >= 0 && callback != null) {
                    callback.fail(e);
                }
            }
        });
    }
}
