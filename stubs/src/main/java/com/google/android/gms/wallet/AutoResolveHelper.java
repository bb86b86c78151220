// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served by Maven Central).
// resolveTask hands the sheet's outcome to the activity's onActivityResult, as the sheet would:
// RESULT_OK with the payment data, or RESULT_CANCELED when there is none.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {
    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static void resolveTask(Task<PaymentData> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(activity, done -> {
            PaymentData data = done.isSuccessful() ? done.getResult() : null;
            Intent result = null;
            int resultCode = Activity.RESULT_CANCELED;
            if (data != null) {
                result = new Intent().putExtra(PaymentData.EXTRA, data.toJson());
                resultCode = Activity.RESULT_OK;
            }
            deliver(activity, requestCode, resultCode, result);
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return data == null ? null : (Status) data.getParcelableExtra(EXTRA_STATUS);
    }

    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
