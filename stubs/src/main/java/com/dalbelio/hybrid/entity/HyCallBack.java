// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid.entity;

/** The answer sent to the page's callBack(json). */
public class HyCallBack {
    private int code;
    private Object data;
    private String msg;
    private String callbackId;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
