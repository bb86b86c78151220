package webview.bridge;

import service.ServiceBase;

/**
 * Declares no members beyond those inherited from ServiceBase.
 */
public interface WebViewHandler extends ServiceBase {

}
