package app.webview;

/**
 * How creating a web engine went.
 */
public interface InitCallback {

    void onInitializedSuccess();

    void onError(String errorCode, String errorMessage);

    void onInitializeFailed(String errorCode, String errorMessage);
}
