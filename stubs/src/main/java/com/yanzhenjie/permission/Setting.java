// Stand-in for the settings request of AndPermission's 2.0 pre-releases
// (with(context).runtime().setting().onComeback(Setting.Action).start()), which the served
// com.yanzhenjie.permission:x:2.0.1 replaced by setting().start(requestCode) without a callback.
// It opens the app's permission settings through the served AndPermission and calls the action
// once, when the user is back in an activity of the app.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class Setting {

    public interface Action {
        void onAction();
    }

    private static final int REQUEST_CODE = 0x5E7;

    private final Context context;
    private Action comeback;

    public Setting(Context context) {
        this.context = context;
    }

    public Setting onComeback(Action comeback) {
        this.comeback = comeback;
        return this;
    }

    public void start() {
        final Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean left;

            @Override
            public void onActivityPaused(Activity activity) {
                left = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!left) {
                    return;
                }
                application.unregisterActivityLifecycleCallbacks(this);
                if (comeback != null) {
                    comeback.onAction();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        AndPermission.with(context).runtime().setting().start(REQUEST_CODE);
    }
}
