// Stand-in for the Alipay+ client's log hook (private repository, not served).
package com.iap.basic.alipay;

import java.util.Map;

public interface LogService {
    void log(String message, Map<String, String> params);
}
