/*
 * Keys SparrowNetworkInvocation reads from the entity's params map.
 */
package com.cytavel.sparrow_invocation.network;

interface Params {
    String name = "name";

    String url = "url";

    String params = "params";

    String imagePath = "imagePath";

}
