/*
 * On a result, copies the helper's readiness flag and its access token, refresh token and device
 * ID into the wrapper through the wrapper's static accessors, then calls startInit, so that call
 * comes only after all four are stored.
 */
package netease.wrapper;

import sdk.SdkRequest;

public class ZteResultListener implements ResultListener {

    public final ZteSdkWrapper wrapper;

    public ZteResultListener(ZteSdkWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onResult(SdkRequest sdkRequest) {

        ZteSdkWrapper.applyFlag(wrapper, ZteSdkWrapper.getHelper(wrapper).isReady());
        String accessToken = ZteSdkWrapper.getHelper(wrapper).getAccessToken();
        String refreshToken = ZteSdkWrapper.getHelper(wrapper).getRefreshToken();
        String deviceId = ZteSdkWrapper.getHelper(wrapper).getDeviceId();
        // Null values are stored as empty strings.
        ZteSdkWrapper.saveAccessToken(wrapper, accessToken == null ? "" : accessToken);
        ZteSdkWrapper.saveRefreshToken(wrapper, refreshToken == null ? "" : refreshToken);
        ZteSdkWrapper.saveDeviceId(wrapper, deviceId == null ? "" : deviceId);

        wrapper.startInit();
    }
}
