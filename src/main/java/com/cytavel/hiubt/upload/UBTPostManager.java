/*
 * Uploads queued analytics records over HTTP when the process lifecycle changes. An observer calls
 * uploadPendingLogs on each move to background, and once 20 seconds after the first foreground if
 * no upload was requested meanwhile. That method flushes the store, serializes its pending batch
 * and passes it to the uploader, which encrypts the bytes when the SDK is initialized, posts them
 * gzip-compressed and deletes the batch only when the server answers code 200. The uploading and
 * retryScheduled flags are shared across these paths.
 */
package com.cytavel.hiubt.upload;

import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.android.component.logger.core.LoggerHub;
import com.cytavel.hiubt.HiUbt;
import com.cytavel.hiubt.UbtEventHelper;
import com.cytavel.hiubt.utils.UbtEncryptor;

import session.SessionTracker;

import storage.queue.CacheEntry;
import storage.queue.QueueFile;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.json.JSONObject;

public class UBTPostManager {

    /**
     * onFailure receives -1001 for a transport error, otherwise the server's code, or 0 when the
     * response could not be read.
     */
    public interface UploadCallback {
        void onSuccess();

        void onFailure(int errorCode);
    }

    private String tag = "UBTPostManager";

    private Context context;

    private Uploader uploader;

    private QueueFile logStore;

    /**
     * True from before a request is built until its callback has run; uploadPendingLogs skips work
     * while it is set.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);

    /**
     * firstForeground limits the delayed upload to the first ON_START; retryScheduled becomes true
     * on any upload call and then cancels that delayed upload.
     */
    private boolean firstForeground = true;
    private boolean retryScheduled = false;
    private volatile boolean inBackground = false;

    public UBTPostManager(Context context, String url, QueueFile logStore) {
        this.context = context;
        this.uploader = new Uploader(url);
        this.logStore = logStore;
        // A registration failure is printed and ignored, leaving a manager that uploads only when
        // upload is called directly.
        try {
            registerLifecycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void uploadPendingLogs() {

        if(!HiUbt.getInstance().isDebugEnabled()){
            return;
        }

        // Flushing precedes getEntry so the current file is closed before the batch of pending
        // files is taken.
        logStore.flush();

        final CacheEntry entry = logStore.getEntry(-1);
        int len = entry.size();

        // While a send is in flight nothing is serialized, and the pending files stay in the store
        // for the next trigger.
        if (!isUploading() && len > 0) {
            int entrySize = len;
            byte[] data = LogSerializer.serialize(entry);
            if(HiUbt.getInstance().isFirstLaunch()){
                LoggerHub.debug("UBTLog", "开始上传:日志数量" + entrySize);
            }

            upload(data, new UploadCallback() {
                @Override
                public void onSuccess() {
                    if(HiUbt.getInstance().isFirstLaunch()){
                        LoggerHub.debug("zxw", "上传成功，删除chunk");
                    }
                    // Only success deletes the batch files; after a failure they remain and are
                    // included in the next batch.
                    entry.delete();
                }

                @Override
                public void onFailure(int errorCode) {
                    if(HiUbt.getInstance().isFirstLaunch()){
                        LoggerHub.debug("zxw", "上传失败");
                    }
                }
            });
        }
    }

    private void registerLifecycle() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener() {
            @Override
            void onEnterForeground() {
                super.onEnterForeground();
                if (firstForeground) {
                    firstForeground = false;
                    // 首次进入前台20s后，若期间没有发起过上传，则上传一次
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!retryScheduled) {
                                UBTPostManager.this.uploadPendingLogs();
                            }
                        }
                    }, 20 * 1000);
                }
                boolean firstToday = SessionTracker.recordDailyStart(context);
                UbtEventHelper.reportPrivacyState(context, firstToday, inBackground);
                // Cleared only after the report, so the report sees whether this start follows an
                // ON_STOP.
                inBackground = false;
            }

            @Override
            void onEnterBackground() {
                super.onEnterBackground();
                inBackground = true;
                UBTPostManager.this.uploadPendingLogs();
            }
        });
    }

    public void upload(byte[] data, final UploadCallback callback) {
        // Marks that an upload was requested, which suppresses the first-foreground delayed upload
        // even if this send fails.
        retryScheduled = true;
        uploader.send(data, callback);
    }

    public boolean isUploading() {
        return uploading.get();
    }

    private class Uploader {
        private final MediaType mediaType = MediaType.parse("application/protobuf");

        private String endpoint;
        private OkHttpClient client;

        public Uploader(String endpoiont) {
            this.endpoint = endpoiont;
        }

        /**
         * Synchronized so concurrent first calls build one client; the gzip interceptor and
         * 10-second timeouts apply to every request it sends.
         */
        private synchronized Call.Factory getClient() {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .addInterceptor(new GzipInterceptor())
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .build();
            }
            return client;
        }

        public void send(byte[] data, final UploadCallback callback) {
            uploading.set(true);

            // Null or empty data skips the network and reports success, so the caller deletes its
            // batch.
            if (data == null || data.length == 0) {
                callback.onSuccess();
                uploading.set(false);
                return;
            }

            //加密
            String encryptEndpoint = endpoint;
            RequestBody body;
            // When encryption throws or the SDK is not initialized, the raw bytes are sent and any
            // chaos=true in the endpoint becomes chaos=false, so plain bodies go to a different
            // query than encrypted ones.
            if(HiUbt.getInstance().isInitialized()){

                try {
                    byte[] body2 = UbtEncryptor.encrypt(data, "YOUR_16_CHAR_KEY");
                    body = RequestBody.create(mediaType, body2);
                } catch (Throwable e) {
                    String endpointWithoutChaos = endpoint.replace("chaos=true", "chaos=false");
                    encryptEndpoint = endpointWithoutChaos;
                    body = RequestBody.create(mediaType, data);
                }
            }else{
                String endpointWithoutChaos = endpoint.replace("chaos=true", "chaos=false");
                encryptEndpoint = endpointWithoutChaos;
                body = RequestBody.create(mediaType, data);
            }

            // The gzip Content-Encoding header matches the body because GzipInterceptor compresses
            // every request that has one.
            Request request = new Request.Builder()
                    .url(encryptEndpoint)
                    .post(body)
                    .header("connection", "keep-alive")
                    .header("Content-Type", "application/protobuf")
                    .header("Accept-Charset", "utf-8")
                    .header("Content-Encoding", "gzip")
                    .header("Is-Content-Encoded", "true")
                    .build();

            Call call = getClient().newCall(request);

            // enqueue runs these callbacks on an OkHttp worker thread, so the UploadCallback
            // methods do not run on the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(-1001);
                    if(HiUbt.getInstance().isFirstLaunch()){
                        LoggerHub.warn("UBTLog", "数据上传失败");
                        e.printStackTrace();
                    }
                    uploading.set(false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    boolean success = false;
                    int code = 0;
                    // Success needs an HTTP 2xx, a body and a JSON code of 200; for example HTTP
                    // 200 with {"code":500} fails with 500, while a non-2xx status or unparsable
                    // JSON fails with 0.
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            JSONObject json = new JSONObject(response.body().string());
                            code = json.optInt("code");
                            success = code == 200;
                        }
                    } catch (Exception e) {
                        success = false;
                        code = 0;
                        if(HiUbt.getInstance().isFirstLaunch()){
                            LoggerHub.error("UBTLog", "ubt日志上传失败");
                            e.printStackTrace();
                        }
                    } finally {
                        // Closing in every case releases the connection even when reading or
                        // parsing throws.
                        response.close();
                    }

                    if (success) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(code);
                    }

                    uploading.set(false);
                }
            });
        }
    }

    static class GzipInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            if (originalRequest.body() == null) {
                return chain.proceed(originalRequest);
            }
            Request compressedRequest = originalRequest.newBuilder()
                    .method(originalRequest.method(), gzipBody(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzipBody(final RequestBody body) {
            // The wrapped body is compressed as it streams into the sink, which is why its length
            // is unknown.
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return -1; // We don't know the compressed length in advance!
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing writes the gzip trailer; the body is incomplete without it.
                    gzipSink.close();
                }
            };
        }
    }

}
