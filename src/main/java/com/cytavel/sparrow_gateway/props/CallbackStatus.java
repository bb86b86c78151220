package com.cytavel.sparrow_gateway.props;

/**
 * Failure codes a sparrow call can end with; the Flutter side gets the code and the message.
 */
public enum CallbackStatus {
    FAILURE(-1, "调用失败"),
    NOT_IMPLEMENTED(404, "方法未实现"),
    DUPLICATE_METHOD(2002, "方法重复注册");

    private int code;
    private String message;

    CallbackStatus(int code, String message) {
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
