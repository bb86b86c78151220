package com.cytavel.networking.http.core;

/**
 * The envelope every JSON action answers with: {"code":0,"msg":"...","data":{...}}. Code 0 is a
 * success, 103 a token error; the interceptors answer -10003 locally for a login-only call without
 * a token, which callers treat as an expired login too. exception marks a response built locally
 * from a thrown error, cache one served from the response cache.
 */
public class HiResponse<T> {

    private int code;
    private String msg;
    private T data;
    private boolean cache;
    private boolean exception;

    public HiResponse() {
    }

    public HiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isTokenError() {
        return code == 103 || code == -10003;
    }

    public boolean isApiFailed() {
        return !isSuccess();
    }
}
