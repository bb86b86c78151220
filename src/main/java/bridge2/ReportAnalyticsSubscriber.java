package bridge2;

import android.text.TextUtils;

import com.alipay.plus.webview.kit.log.AlipayLog;

import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;
import monitoring.MonitorReporter;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAnalyticsSubscriber extends BusSubscriber  {


    @Override
    public String[] actionNames() {
        return new String[]{"reportAnalytics"};
    }

    @Override
    public BusMessage onMessage(BusCallContext context, BusMessage busMessage) {
        if (!busMessage.hasJsonData()) {
            return null;
        }

        final JSONObject jsonData = busMessage.getJsonData();
        String eventName = jsonData.optString("eventName");
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }

        JSONObject parameters = jsonData.optJSONObject("parameters");
        String logLevel = jsonData.optString("logLevel");

        // 创建事件实例
        com.alipay.ams.component.tracker.EventTracker eventTracker = com.alipay.ams.component.tracker.EventTracker.create(eventName);

        // 设置日志级别
        if (!TextUtils.isEmpty(logLevel)) {
            try {
                // valueOf needs the exact constant name, case included. An unknown name throws,
                // the error is logged, and the event still goes on without the level being set.
                AlipayLog.LogLevel level = AlipayLog.LogLevel.valueOf(logLevel);
                eventTracker.level(level);
            } catch (Exception e) {
                MonitorReporter.reportException("MonitorSubscriber",e);
            }
        }

        // 添加参数到事件实例
        if (parameters != null) {
            Iterator<String> keys = parameters.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // If reading a value fails, the key is still put with a null value.
                Object value = null;
                try {
                    value = parameters.get(key);
                } catch (JSONException e) {
                    MonitorReporter.reportException("MonitorPlugin",e);
                }
                eventTracker.put(key, value);
            }
        }

        // 发送事件
        eventTracker.send();
        return null;
    }


    @Override
    public boolean isOverride() {
        // 如果需要做 override，需要返回 true
        return true;
    }
}
