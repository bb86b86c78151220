/*
 * Keeps a map from each key to the timestamp string taken when it was first registered.
 * registerKey adds a key once and reports whether it was new; clear and reset empty the map,
 * recreating it if null, and removeKey drops one key.
 */
package token;

import java.util.HashMap;
import java.util.Map;

import app.pay.util.StringUtil;

public class TokenStore {

    /**
     * Public and mutable, so it may be replaced or set to null from outside, which is why the
     * methods check for null before use.
     */
    public Map<String, String> tokens;

    public TokenStore() {
        tokens = new HashMap<String, String>();
    }


    public void clear() {
        if (tokens == null) {
            tokens = new HashMap<String, String>();
        }

        tokens.clear();
    }

    public void reset() {
        clear();
    }

    public boolean registerKey(String key) {
        if (tokens == null) {
            clear();
        }

        // A key already present keeps its original timestamp and yields false.
        if (tokens.containsKey(key) == false) {
            String keyStr = StringUtil.currentTimestamp();
            tokens.put(key, keyStr);
            return true;
        }

        return false;
    }


    public void removeKey(String key) {
        if (tokens != null) {
            tokens.remove(key);
        }
    }
}
