/*
 * Opens a payment-method page from the auth details in a session's metadata, and answers whether a
 * session should redirect. process reads four values from AuthUrlInfo, may replace three of them
 * with the auth URL, and hands all four to BrowserUtils. The other methods only read SessionConfig
 * flags.
 */
package alipay.fastsdk;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.plus.webview.kit.log.AlipayLog;

import app.pay.util.BrowserUtils;

import session.SessionConfig;

import auth.AuthUrlInfo;

public class FastSdkProcessor {

  public static void process(Context activity, SessionConfig sessionConfig) {
    // Missing metadata or auth info is logged and nothing is opened.
    if (sessionConfig.getMetaData() == null || sessionConfig.getMetaData().getAuthUrlInfo() == null) {
      AlipayLog.error("FastSdkProcessor", "metaData或者authUrlInfo对象为null");
      return;
    }

    AuthUrlInfo authUrlInfo = sessionConfig.getMetaData().getAuthUrlInfo();
    String authRequest = authUrlInfo.getAuthRequest();
    String redirectUrl = authUrlInfo.getRedirectUrl();
    String appId = authUrlInfo.getAppId();
    String authToken = authUrlInfo.getAuthToken();
    // All three values take the auth URL's value only when app ID, redirect URL and token are all
    // empty and an auth URL exists; authRequest is kept as read.
    if (TextUtils.isEmpty(authUrlInfo.getAppId()) && TextUtils.isEmpty(
        authUrlInfo.getRedirectUrl()) && TextUtils.isEmpty(authUrlInfo.getAuthToken())
        && !TextUtils.isEmpty(authUrlInfo.getAuthUrl())) {
      redirectUrl = redirectUrl = authUrlInfo.getAuthUrl();
      appId = redirectUrl = authUrlInfo.getAuthUrl();
      authToken = redirectUrl = authUrlInfo.getAuthUrl();
    }

    BrowserUtils.openPaymentMethodWithFlag(activity, authRequest, redirectUrl, appId, authToken,
        false, sessionConfig.isAuthenticated());
  }

  public static boolean shouldRedirect(SessionConfig sessionConfig) {
    // Both branches require authentication. For example, fast SDK enabled but already handled
    // still yields true if redirect is enabled and the open type is exactly REDIRECT.
    return (sessionConfig.isFastSdkEnabled() && !sessionConfig.isFastSdkHandled()
        && sessionConfig.isAuthenticated()) || (sessionConfig.isRedirectEnabled() && TextUtils
        .equals("REDIRECT", sessionConfig.getOpenType()) && sessionConfig.isAuthenticated());
  }

  public static boolean isNativeMode(SessionConfig sessionConfig) {
    return sessionConfig.isNativeMode();
  }

  public static boolean isAuthenticated(SessionConfig sessionConfig) {
    return sessionConfig.isAuthenticated();
  }


}
