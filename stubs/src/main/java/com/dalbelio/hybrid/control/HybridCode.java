// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid.control;

/** The codes of the page's callBack: 0 success, 1 failure (as realmHybridKernelBridge answers). */
public class HybridCode {
    public static final HyProto OK = new HyProto(0, "success");
    public static final HyProto FAIL = new HyProto(1, "fail");
    /** The service has no such method. */
    public static final HyProto NOTEXIST = new HyProto(2, "method not exist");
    /** No service has the name the page gave as classMap. */
    public static final HyProto NOTEXIST_CLASSMAP = new HyProto(3, "classMap not exist");
}
