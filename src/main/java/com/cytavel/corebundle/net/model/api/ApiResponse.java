/*
 * Response whose data is typed Object, so ApiRequestCommand converts the data by its runtime type.
 */
package com.cytavel.corebundle.net.model.api;

import com.talrelia.cknetworking.api.BaseApiResponse;

public class ApiResponse extends BaseApiResponse<Object> {
}
