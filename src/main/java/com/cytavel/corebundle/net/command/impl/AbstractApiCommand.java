/*
 * Base for network commands that run a request on the shared pool and sort the outcome into
 * success, server error, transport error or cancellation. run passes a callback to the subclass's
 * doRequest. A checked success goes to onSuccessResult, and every other outcome except
 * cancellation ends in notifyError, which reports to the Callback2 on the main thread. A transport
 * failure, or an exception thrown by doRequest, also starts a NetTestCommand with the listener
 * given to setNetTestListener.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talrelia.cknetworking.api.BaseApiResponse;
import com.talrelia.cknetworking.socketmanager.ResponseCallback;
import com.cytavel.commonbundle.R;

import log.AppLog;
import net.ellazo.ApiTask;
import net.ellazo.ContextTask;
import network.support.ResponseChecks;

import java.util.Date;

public abstract class AbstractApiCommand<Response extends BaseApiResponse>
    extends SharedPoolCommand
    implements ApiTask {
    private static final String TAG = "AbstractApiCommandImpl";
    private ApiTask.Callback2 callback;
    protected boolean validateResponse = true;

    protected abstract void doRequest(ResponseCallback<Response> callback);

    protected abstract void onSuccessResult(Response response);

    private ContextTask.Initializer netTestListener;

    private String lastKey;
    private String lastValue;
    private long keyTimestamp;

    private void runNetTest() {
        new NetTestCommand(context, netTestListener).execute();
    }

    /**
     * keyTimestamp changes only when a non-empty key was set, so a null or empty key keeps the
     * earlier time.
     */
    private void recordTime() {
        if (!TextUtils.isEmpty(lastKey)) {
            keyTimestamp = new Date().getTime();
        }
    }

    protected void setKeyValue(String key, String value) {
        lastKey = key;
        lastValue = value;
        recordTime();
    }

    protected String[] getExtraParams() {
        return null;
    }

    /**
     * Errors are dropped while the callback asks for a retry. The check runs again on the main
     * thread, so the answer at delivery time decides.
     */
    protected void notifyError(final int code, final String msg) {
        if (callback != null && !callback.shouldRetry()) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && !callback.shouldRetry()) {
                        callback.onError(code, msg);
                    }
                }
            });
        }
    }

    @Override
    public void run() {
        try {

            doRequest(new ResponseCallback<Response>() {
                @Override
                public void onError(int errCode, String s) {
                    // Whatever the transport error, the caller sees -10001 with the localized
                    // network_error text; the original code and message only reach the log.
                    notifyError(-10001, getString(R.string.network_error));
                    AppLog.logInfoWithTag(TAG, "errCode: " + errCode + " msg: " + s);
                    runNetTest();
                }

                @Override
                public void onSuccess(final Response data) {
                    if (ResponseChecks.isSuccessWithOptionalData(data, validateResponse)) {
                        // An exception thrown by onSuccessResult, including one thrown by a
                        // listener that it calls, is caught here and reported as -999999 with an
                        // empty message.
                        try {
                            onSuccessResult(data);
                        } catch (Exception e) {
                            AppLog.logInfoWithTagAndThrowable(TAG, "api command callback error!", e);
                            notifyError(-999999, "");
                        }
                    } else if (data != null) {
                        // A subclass can override onUnhandledResponse and return true to suppress
                        // the error. Otherwise the server's own code and message are reported, or
                        // -10002 with an empty message when no response object arrived.
                        if (!onUnhandledResponse(data)) {
                            notifyError(data.getCode(), data.getMsg());
                        }
                    } else {
                        if (!onUnhandledResponse(null)) {
                            notifyError(-10002, "");
                        }
                    }
                }

                @Override
                public void onCancel() {
                    // Unlike errors, cancellation is delivered directly on the thread that calls
                    // onCancel; it is not posted to the main thread.
                    if (callback != null && !callback.shouldRetry()) {
                        callback.onCanceled();
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions that doRequest throws synchronously, before any callback fires.
            AppLog.logInfoWithTagAndThrowable(TAG, "api command callback error!", e);
            runNetTest();
            notifyError(-999999, "");
        }
    }

    protected boolean onUnhandledResponse(@Nullable  Response data) {
        return false;
    }

    public AbstractApiCommand(Context context, ApiTask.Callback2 callback) {
        super(context);
        this.callback = callback;
    }

    public AbstractApiCommand(Context context, boolean validateResponse, ApiTask.Callback2 callback) {
        super(context);
        this.validateResponse = validateResponse;
        this.callback = callback;
    }

    public void setNetTestListener(ContextTask.Initializer listener) {
        this.netTestListener = listener;
    }
}
