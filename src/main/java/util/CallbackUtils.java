package util;

import com.cytavel.sparrow_gateway.props.CallbackStatus;

import sparrow.ActionCallback;
import sparrow.MethodResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The answers the sparrow dispatch gives when no service answers by itself.
 */
public class CallbackUtils {

    public static void notifyNotImplemented(ActionCallback callback) {
        if (callback != null) {
            callback.notImplemented();
        }
    }

    /**
     * A service method that failed answers, like a failed request, with the code and message of
     * CallbackStatus.FAILURE.
     */
    public static void callbackError(ActionCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("code", CallbackStatus.FAILURE.getCode());
        map.put("msg", CallbackStatus.FAILURE.getMessage());
        callback.onSuccess(map);
    }

    /**
     * The call could not be dispatched at all: the channel gets an error with the status's code.
     */
    public static void reportStatus(MethodResult result, CallbackStatus status) {
        result.error(String.valueOf(status.getCode()), status.getMessage(), null);
    }
}
