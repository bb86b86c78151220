/*
 * Single-method interface whose fetchToken returns an l_2 of TokenInfo.
 */
package app.auth.token;

import com.huawei.hmf.tasks.l_2;

public interface TokenTaskSource {
   l_2<TokenInfo> fetchToken();
}
