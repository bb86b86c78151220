package com.cytavel.sparrow_gateway.props;

/**
 * Failure codes a sparrow call can end with; the Flutter side gets the code and the message. A
 * failure with its own code or message gets its own instance, so the constants below stay as they are.
 */
public class CallbackStatus {
    public static final CallbackStatus FAILURE = new CallbackStatus(-1, "调用失败");
    public static final CallbackStatus NOT_IMPLEMENTED = new CallbackStatus(404, "方法未实现");
    public static final CallbackStatus DUPLICATE_METHOD = new CallbackStatus(2002, "方法重复注册");

    private int code;
    private String message;

    public CallbackStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
