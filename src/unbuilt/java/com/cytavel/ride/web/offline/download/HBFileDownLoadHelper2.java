/*
 * Downloads one URL into a local file in parallel byte ranges. A probe GET on an executor thread
 * reads the content length, the target file is recreated, and the length is split evenly across
 * the configured slice count, with the last slice taking the remainder. Each slice runs as its own
 * executor task, opens its own connection with a Range header, and writes at its offset through a
 * separate RandomAccessFile. Every slice reports to the same listener, once per slice, so callers
 * must aggregate completion themselves.
 */
package com.cytavel.ride.web.offline.download;

import com.cytavel.ride.web.offline.HBOfflineWebManager;
import com.cytavel.ride.web.offline.constant.HBOfflineConstant;
import com.cytavel.ride.web.offline.utils.LogToFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HBFileDownLoadHelper2 {

    /**
     * Connect and read timeouts of 30 seconds for the probe request; slice requests use a 3-second
     * connect timeout instead.
     */
    public final int DEFAULT_CONNECT_TIMEOUT_IN_MS = 3 * 10000;
    public final int DEFAULT_READ_TIMEOUT_IN_MS = 3 * 10000;

    /**
     * Returns at once; all network and file work runs on the manager's executor, and results
     * arrive on the listener from worker threads. The listener hears once per slice, or only once
     * if the probe or file setup fails before any slice starts.
     */
    public void httpGetFile(final String link, final String dirPath, final String fileName, final OnHttpGetFileListener listener) {

        LogToFile.d(HBOfflineConstant.OFFLINE_TAG, "下载链接： " + link);

        HBOfflineWebManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection httpURLConnection = link2HttpGetConnectionAndInputStream(link);
                if (httpURLConnection == null) {
                    LogToFile.d(HBOfflineConstant.OFFLINE_TAG, "base: ERR: ConnectionAndInputStream err for " + link);
                    listener.onFailed(new IOException("ConnectionAndInputStream err for " + link));
                    return;
                }

                // Taken from the probe response headers, where getContentLength gives -1 if the
                // server sends no length; the probe is then disconnected because each slice opens
                // its own request.
                final int maxFileSize = httpURLConnection.getContentLength();
                httpURLConnection.disconnect();
                final int maxDownloadThreadCount = HBOfflineWebManager.getInstance().getOfflineConfig().getDownloadThreadCount();

                // Integer division: for 1000 bytes and 3 slices each gets 333, giving slice 0 from
                // 0 to 333, slice 1 from 333 to 666 and slice 2 from 666 to 1000, so the last
                // slice absorbs the leftover byte.
                final int downloadSizePerThread = maxFileSize / maxDownloadThreadCount;

                // Built after the probe, so a failed probe leaves any existing file untouched.
                final File file = buildFile(dirPath, fileName);
                if (file == null) {
                    LogToFile.d(HBOfflineConstant.OFFLINE_TAG, "base: ERR: file init err for " + dirPath + File.separator + fileName);
                    listener.onFailed(new IOException("file init err for " + dirPath + File.separator + fileName));
                    return;
                }

                for (int i = 0; i < maxDownloadThreadCount; i++) {
                    // Every slice but the last ends where the next one starts; the last runs to
                    // the full length.
                    if (i != maxDownloadThreadCount - 1) {
                        final int finalI = i;
                        HBOfflineWebManager.getInstance().getExecutor().execute(() -> {
                            DownloadThreadTask downloadThread = new DownloadThreadTask(
                                    finalI,
                                    link,
                                    finalI * downloadSizePerThread,
                                    (finalI + 1) * downloadSizePerThread,
                                    maxFileSize,
                                    file,
                                    listener
                            );
                            downloadThread.startDownLoad();
                        });
                    } else {
                        final int finalI1 = i;
                        HBOfflineWebManager.getInstance().getExecutor().execute(() -> {
                            DownloadThreadTask downloadThread = new DownloadThreadTask(
                                    finalI1,
                                    link,
                                    finalI1 * downloadSizePerThread,
                                    maxFileSize,
                                    maxFileSize,
                                    file,
                                    listener
                            );
                            downloadThread.startDownLoad();
                        });
                    }
                }
            }
        });

    }

    /**
     * Calls getInputStream so the request is actually sent and a failing status throws here.
     * Returns the live connection, or null for an empty or malformed link or any setup error,
     * after closing whatever was opened.
     */
    private HttpURLConnection link2HttpGetConnectionAndInputStream(String link) {

        if (link == null || link.isEmpty()) {
            return null;
        }

        URL url = null;
        try {
            url = new URL(link);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (url == null) {
            return null;
        }

        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_IN_MS);
            connection.setReadTimeout(DEFAULT_READ_TIMEOUT_IN_MS);
            // Identity encoding stops the server from compressing, so the reported length matches
            // the bytes written to disk.
            connection.setRequestProperty("Accept-Encoding", "identity");
            inputStream = new BufferedInputStream(connection.getInputStream());
            return connection;

        } catch (Exception e) {
            e.printStackTrace();
            LogToFile.d(HBOfflineConstant.OFFLINE_TAG, "base: ERR: setup (not connect) connection error");
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Ensures the directory exists and deletes any previous file so slices write into a fresh one;
     * returns null if the directory cannot be made or the old file cannot be deleted. The file
     * itself is created by the first RandomAccessFile that opens it.
     */
    private File buildFile(String dirPath, String fileName) {

        File dirFile = new File(dirPath);
        boolean dirExists = dirFile.exists();
        if (!dirExists) {
            dirExists = dirFile.mkdirs();
        }
        if (!dirExists) {
            return null;
        }

        File file = new File(dirFile, fileName);
        boolean fileOK;
        if (file.exists()) {
            fileOK = file.delete();
        } else {
            fileOK = true;
        }

        if (fileOK) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * One byte range of the download; each instance owns its RandomAccessFile and connection and
     * closes both before reporting to the shared listener.
     */
    private static class DownloadThreadTask {

        private RandomAccessFile randomAccessFile;
        private final int downloadPart;
        private String url;
        private long startPos;
        private long endPos;
        private long maxFileSize;
        private File file;
        private OnHttpGetFileListener listener;

        public DownloadThreadTask(int downloadPart, String url,
                                  long startPos, long endPos, long maxFileSize,
                                  File file, OnHttpGetFileListener listener) {
            this.downloadPart = downloadPart;
            this.url = url;
            this.startPos = startPos;
            this.endPos = endPos;
            this.maxFileSize = maxFileSize;
            this.file = file;
            this.listener = listener;
        }

        public void startDownLoad() {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            boolean completed = false;
            Exception failure = null;

            LogToFile.d(HBOfflineConstant.OFFLINE_TAG, "开始下载切片" + downloadPart);

            try {

                // Mode rwd writes content to storage synchronously, and seeking to startPos lets
                // slices fill their own regions of the same file concurrently.
                randomAccessFile = new RandomAccessFile(file, "rwd");
                randomAccessFile.seek(startPos);
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3 * 10000);
                connection.setRequestProperty("Accept-Encoding", "identity");
                // 只请求本切片对应的字节范围
                connection.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                inputStream = connection.getInputStream();

                int len = -1;
                // A slice counts as complete only when the response reports a length; otherwise
                // nothing is written and the finally block reports a failure.
                if (connection.getContentLength() >= 0) {
                    byte[] buffer = new byte[1024 * 20];
                    while ((len = inputStream.read(buffer)) != -1) {
                        randomAccessFile.write(buffer, 0, len);
                    }
                    completed = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                failure = e;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (completed) {
                        LogToFile.d(HBOfflineConstant.OFFLINE_TAG, "切片" + downloadPart + "下载完毕");
                        listener.onDownloaded(file);
                    } else {
                        // 网络错误或长度未知时切片未完成，告知调用方下载失败
                        listener.onFailed(failure != null ? failure : new IOException("切片" + downloadPart + "长度未知"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Truncates and clamps to 100: 1 of 3 gives 33, and 150 of 100 gives 100. A zero maxSize gives
     * infinity, clamped to 100, or for 0 of 0 gives NaN, which casts to 0.
     */
    private int calculateDownloadPercentage(int currentSize, int maxSize) {
        double percentage = ((double) currentSize / (double) maxSize) * 100;
        if (percentage > 100) {
            return 100;
        } else {
            return (int) percentage;
        }
    }

    /**
     * onDownloaded is called for each finished slice with the shared target file, and onFailed for
     * each failed slice or setup error.
     */
    public interface OnHttpGetFileListener {
        void onDownloaded(File file);

        void onFailed(Exception e);
    }
}
