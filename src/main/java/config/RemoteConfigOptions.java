package config;

/**
 * How the remote config is fetched for a configuration: through the sandbox gateway or not.
 */
public class RemoteConfigOptions {
    public final boolean sandbox;

    public RemoteConfigOptions(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public static RemoteConfigOptions of(AppConfig config) {
        return new RemoteConfigOptions(CallbackChecker.isSandbox(config));
    }
}
