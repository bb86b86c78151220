package session;

import android.text.TextUtils;

import account.AccountCache;
import account.HBAccount;

/**
 * The signed-in user as the account cache holds it. Logged in means a non-empty token; with no
 * user cached the id is null.
 */
public class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        String userId = AccountCache.INSTANCE.getUserInfo().getUserId();
        return TextUtils.isEmpty(userId) ? null : userId;
    }

    public boolean isLoggedIn() {
        HBAccount account = AccountCache.INSTANCE.getUserInfo();
        return !TextUtils.isEmpty(account.getToken());
    }
}
