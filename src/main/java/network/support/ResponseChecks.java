/*
 * Static checks on a BaseApiResponse; a null response fails every check, so callers need not test
 * for null first.
 */
package network.support;

import com.talrelia.cknetworking.api.BaseApiResponse;

public class ResponseChecks {

    // 判断 response 是否有数据
    public static boolean isSuccess(BaseApiResponse response) {
        return isSuccessWithOptionalData(response, true);
    }

    // 判断 response 是否有数据
    public static boolean isSuccessWithOptionalData(BaseApiResponse response, boolean isNeedData) {
        return response != null
                && response.getCode() == 0
                && (!isNeedData || response.getData() != null);
    }

    // 判断 response 是否是 token 错误
    public static boolean isTokenError(BaseApiResponse response) {
        return response != null && response.getCode() == 103;
    }
}
