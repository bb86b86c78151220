/*
 * Adds or removes TokenListener callbacks and exposes an l_2 of TokenInfo and a uid.
 */
package app.auth.token;

import com.huawei.hmf.tasks.l_2;

public interface TokenProvider {
   void addTokenListener(TokenListener tokenListener);

   l_2<TokenInfo> getTokenTask();

   String getUid();

   void removeTokenListener(TokenListener tokenListener);
}
