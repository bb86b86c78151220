package web;

/**
 * The page host's services that JS APIs reach, e.g. the popup window (PopupCallback) a popup
 * activity registers for its page.
 */
public interface JSPluginCallback {

    <T> T getService(Class<T> serviceClass);

    <T> void register(Class<T> serviceClass, T service);
}
