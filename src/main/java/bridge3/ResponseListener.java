/*
 * Single-method listener that receives a StatusResult.
 */
package bridge3;

import app.result.StatusResult;

public interface ResponseListener {

    void onData(StatusResult result);

}
