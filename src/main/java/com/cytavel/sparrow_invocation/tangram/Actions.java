/*
 * Method names that SparrowTangramInvocation matches to pick a handler.
 */
package com.cytavel.sparrow_invocation.tangram;

interface Actions {
    String getABTestIsEnable = "getABTestIsEnable";
    String getABTestValue = "getABTestValue";
    String getGrayReleaseIsEnable = "getGrayReleaseIsEnable";
}
