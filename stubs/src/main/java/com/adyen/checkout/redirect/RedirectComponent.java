// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// The redirect component: handleAction opens the action's url outside the app; the app's return
// link comes back through handleIntent, whose "redirectResult" query parameter is handed to the
// observers, or an error when the link has none. PROVIDER makes the component.
package com.adyen.checkout.redirect;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.ComponentError;
import com.adyen.checkout.components.model.payments.response.Action;

import org.json.JSONException;
import org.json.JSONObject;

public class RedirectComponent {
    public static final Provider PROVIDER = new Provider();

    private final RedirectConfiguration configuration;
    private final MutableLiveData<ActionComponentData> results = new MutableLiveData<>();
    private final MutableLiveData<ComponentError> errors = new MutableLiveData<>();

    RedirectComponent(RedirectConfiguration configuration) {
        this.configuration = configuration;
    }

    public RedirectConfiguration getConfiguration() {
        return configuration;
    }

    public void handleAction(Activity activity, Action action) {
        if (action.getUrl() == null || action.getUrl().isEmpty()) {
            errors.setValue(new ComponentError("redirect action without url"));
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.getUrl())));
    }

    public void handleIntent(Intent intent) {
        Uri data = intent.getData();
        String redirectResult = data == null ? null : data.getQueryParameter("redirectResult");
        if (redirectResult == null || redirectResult.isEmpty()) {
            errors.setValue(new ComponentError("return link without redirectResult"));
            return;
        }
        try {
            results.setValue(new ActionComponentData(new JSONObject().put("redirectResult", redirectResult)));
        } catch (JSONException e) {
            errors.setValue(new ComponentError(e.getMessage()));
        }
    }

    public void observe(LifecycleOwner owner, Observer<ActionComponentData> observer) {
        results.observe(owner, observer);
    }

    public void observeErrors(LifecycleOwner owner, Observer<ComponentError> observer) {
        errors.observe(owner, observer);
    }

    public static class Provider {
        public RedirectComponent get(ViewModelStoreOwner owner, Application application, RedirectConfiguration configuration) {
            return new RedirectComponent(configuration);
        }
    }
}
