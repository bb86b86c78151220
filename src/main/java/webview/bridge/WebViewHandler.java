package webview.bridge;

import provider.WebProvider;

/**
 * Declares no members beyond those inherited from WebProvider.
 */
public interface WebViewHandler extends WebProvider {

}
