// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry here serves; written from
// its callers in this tree (com/cytavel/router, the generated init classes).
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;

public class DefaultUriRequest extends UriRequest {
    private StartActivityAction startActivityAction;

    public DefaultUriRequest(@NonNull Context context, @NonNull Uri uri) {
        super(context, uri);
    }

    public DefaultUriRequest(@NonNull Context context, @NonNull String uri, HashMap<String, Object> extra) {
        super(context, uri);
        if (extra != null) {
            getFields().putAll(extra);
        }
    }

    public DefaultUriRequest overrideStartActivity(StartActivityAction action) {
        this.startActivityAction = action;
        return this;
    }

    public StartActivityAction getStartActivityAction() {
        return startActivityAction;
    }

    @Override
    public DefaultUriRequest onComplete(OnCompleteListener listener) {
        super.onComplete(listener);
        return this;
    }
}
