/*
 * Callback that receives an authentication result code, a message and string parameters, all
 * declared non-null.
 */
package auth.credential;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public interface AuthCallback {
   void onResult(@NotNull String code, @NotNull String message, @NotNull HashMap<String, String> params);
}
