/*
 * Receives the response from queryData and posts a QueryResultRunnable with it to the main thread,
 * keeping the owner, activity and session needed to render.
 */
package app.checkout3;

import android.app.Activity;

import app.callback.ResultCallback;
import session.SessionConfig;
import task.TaskUtils;

/**
 * Query result callback.
 */
public class QueryResultCallback implements ResultCallback<String> {

    public final CheckoutBase owner;

    public final Activity activity;

    public final SessionConfig session;

    public QueryResultCallback(CheckoutBase owner, Activity activity, SessionConfig session) {
        this.owner = owner;
        this.activity = activity;
        this.session = session;
    }

    @Override
    public void callback(String response) {
        TaskUtils.postToMainThread(new QueryResultRunnable(this, response));
    }
}
