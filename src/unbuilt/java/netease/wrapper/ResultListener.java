/*
 * Single-method callback that receives an SdkRequest; ZteResultListener implements it.
 */
package netease.wrapper;

import sdk.SdkRequest;

public interface ResultListener {

    void onResult(SdkRequest sdkRequest);
}
