package sparrow;

/**
 * The raw answer to one Flutter method call.
 */
public interface MethodResult {

    void success(Object object);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
