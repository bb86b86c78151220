// Stand-in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid, not served by Maven Central): the
// device's advertising identifiers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
