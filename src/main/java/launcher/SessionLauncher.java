package launcher;

import android.content.Context;

import config.AppConfig;
import config.CallbackChecker;
import request.RequestService;

/**
 * Readies the gateway requests of an instance ahead of its first payment flow.
 */
public class SessionLauncher {

    public static void launch(Context context, AppConfig config, String instanceId) {
        RequestService.setupServices(config, CallbackChecker.isSandbox(config));
    }
}
