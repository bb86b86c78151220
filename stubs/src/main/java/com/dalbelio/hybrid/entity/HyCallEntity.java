// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid.entity;

/** One call from the page: service name (classMap), method, params (JSON text) and callbackId. */
public class HyCallEntity {
    private String classMap;
    private String method;
    private String params;
    private String callbackId;

    public String getClassMap() {
        return classMap;
    }

    public void setClassMap(String classMap) {
        this.classMap = classMap;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
