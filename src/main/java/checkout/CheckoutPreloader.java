package checkout;

import android.content.Context;

import com.alipay.ams.component.container2.ContainerService;

import config.AppConfig;

/**
 * Gets the checkout's web container ready before a product is built, so its pages can be rendered
 * ahead.
 */
public class CheckoutPreloader {

    public static void preload(Context context, AppConfig config, String product) {
        ContainerService.initLogging(context.getApplicationContext(), config.isShowDebugLog());
    }
}
