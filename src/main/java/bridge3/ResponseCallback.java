/*
 * Single-method callback that delivers a StatusResult response.
 */
package bridge3;

import app.result.StatusResult;

public interface ResponseCallback {

    void onResponse(StatusResult response);

}
