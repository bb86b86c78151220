/*
 * Service contract deciding whether a URL is allowed for the given tinyAppId.
 */
package webview.permission;

import service.ServiceBase;

public interface UrlPermissionChecker extends ServiceBase {

    boolean checkPermission(String url, String tinyAppId);
}
