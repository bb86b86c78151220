// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry here serves; written from
// its callers in this tree (com/cytavel/router, the generated init classes).
package com.sankuai.waimai.router.components;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.UriRequest;

public class RouterComponents {
    private static ActivityLauncher activityLauncher;

    public static void setActivityLauncher(ActivityLauncher launcher) {
        activityLauncher = launcher;
    }

    /** A request's own StartActivityAction goes first, then the launcher set at init, else a plain start. */
    public static int startActivity(@NonNull UriRequest request, @NonNull Intent intent) {
        if (request instanceof DefaultUriRequest) {
            StartActivityAction action = ((DefaultUriRequest) request).getStartActivityAction();
            if (action != null && action.startActivity(request, intent)) {
                return UriRequest.CODE_SUCCEED;
            }
        }
        if (activityLauncher != null) {
            return activityLauncher.startActivity(request, intent);
        }
        if (!(request.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        request.getContext().startActivity(intent);
        return UriRequest.CODE_SUCCEED;
    }
}
