/*
 * Mutable holder that pairs a scene id with credentials and a result listener. sceneId starts as
 * an empty string, the other two fields start null, and every setter accepts null.
 */
package auth.credential;

import org.jetbrains.annotations.Nullable;

public final class AuthContext {
   @Nullable
   private String sceneId = "";
   @Nullable
   private AuthCredentials authInfo;
   @Nullable
   private AuthCallback listener;

   @Nullable
   public final String getSceneId() {
      return this.sceneId;
   }

   @Nullable
   public final AuthCredentials getAuthInfo() {
      return this.authInfo;
   }

   @Nullable
   public final AuthCallback getListener() {
      return this.listener;
   }

   public final void setSceneId(@Nullable String sceneId) {
      this.sceneId = sceneId;
   }

   public final void setAuthInfo(@Nullable AuthCredentials authInfo) {
      this.authInfo = authInfo;
   }

   public final void setListener(@Nullable AuthCallback listener) {
      this.listener = listener;
   }
}
