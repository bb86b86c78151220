package sparrow;

/**
 * How a sparrow service answers the Flutter call it was given (ServiceEntity.getCallback()).
 */
public interface ActionCallback {

    void onSuccess(Object data);

    void onSuccessWithoutData();

    void notImplemented();
}
