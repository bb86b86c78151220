// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid;

/** One call from the page: its params (a JSON text) and the id its answer is sent back with. */
public class JsCallProto {
    private final String model;
    private final String callbackId;

    public JsCallProto(String model, String callbackId) {
        this.model = model;
        this.callbackId = callbackId;
    }

    public String getModel() {
        return model;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
