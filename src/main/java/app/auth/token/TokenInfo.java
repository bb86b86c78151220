/*
 * Exposes a token string and three long values: expireAt, issuedAt, notBefore.
 */
package app.auth.token;

public interface TokenInfo {
   long getExpireAt();

   String getToken();

   long getIssuedAt();

   long getNotBefore();
}
