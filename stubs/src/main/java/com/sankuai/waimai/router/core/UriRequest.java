// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry here serves; written from
// its callers in this tree (com/cytavel/router, the generated init classes).
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.Router;

import java.util.HashMap;

/** One navigation: the context it starts from, the uri, extra fields and its completion listener. */
public class UriRequest {
    /** Result codes of a finished request (HTTP-like). */
    public static final int CODE_SUCCEED = 200;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ERROR = 500;

    private final Context context;
    private Uri uri;
    private final HashMap<String, Object> fields = new HashMap<>();
    private OnCompleteListener onCompleteListener;

    public UriRequest(@NonNull Context context, @NonNull Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public UriRequest(@NonNull Context context, @NonNull String uri) {
        this(context, Uri.parse(uri));
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public HashMap<String, Object> getFields() {
        return fields;
    }

    public <T> UriRequest putField(String key, T value) {
        fields.put(key, value);
        return this;
    }

    public UriRequest onComplete(OnCompleteListener listener) {
        this.onCompleteListener = listener;
        return this;
    }

    public OnCompleteListener getOnCompleteListener() {
        return onCompleteListener;
    }

    /** Hands the request to the root handler installed by Router.init. */
    public void start() {
        Router.startUri(this);
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
