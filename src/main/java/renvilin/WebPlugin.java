/*
 * Base for plugins that initialise with a context and config and can publish providers into the
 * shared WebProviders registry, keyed by provider class.
 */
package renvilin;

import android.content.Context;

import app.webview.InitConfigBuilder;

import provider.WebProvider;

public abstract class WebPlugin {

    public abstract void initialize(Context context, InitConfigBuilder mConfig);

    public <T extends WebProvider> void registerProvider(Class<T> providerClass, T provider) {
        WebProviders.setProvider(providerClass, provider);
    }
}
