/*
 * Callback interface whose single method receives a TokenSnapshot.
 */
package app.auth.token;

import com.huawei.agconnect.core.service.auth.TokenSnapshot;

public interface TokenListener {
   void onTokenChanged(TokenSnapshot tokenResult);
}
