package host;

/**
 * Stand-in for the checkout SDK's gateway host table (outside code, not part of this copy of the
 * SDK): the gateway URL of the pre and prod environments, by room. Every room of an env gets the
 * same URL; stubs/hosts leads both names to the local server stand-in. dev and sit take the
 * requestHost option instead and never ask here.
 */
public class HostResolver {

    public static String resolve(String env, String room) {
        return "pre".equals(env) ? "https://pre-checkout-gw.example/ams/gateway" : "https://checkout-gw.example/ams/gateway";
    }
}
