/*
 * Request keys that SparrowTangramInvocation reads from call parameters.
 */
package com.cytavel.sparrow_invocation.tangram;

interface Params {
    String testName = "testName";
    String defaultValue = "defaultValue";
}
