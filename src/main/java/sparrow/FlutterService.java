package sparrow;

/**
 * Base of the native services that Flutter reaches through the sparrow channels. A subclass is
 * named with @SparrowService, needs a no-argument constructor, and marks each action with
 * @SparrowMethod; FlutterServiceManager keeps one instance per name.
 */
public abstract class FlutterService {
}
