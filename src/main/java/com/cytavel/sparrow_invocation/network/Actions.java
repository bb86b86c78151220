/*
 * Action names SparrowNetworkInvocation matches, case-sensitively, against the incoming action.
 */
package com.cytavel.sparrow_invocation.network;

interface Actions {
    String currentEnvironment = "currentEnvironment";
    String gatewayUrl = "gatewayUrl";

    String get = "get";
    String post = "post";

    String uploadImage = "uploadImage";
}
