/*
 * Reports RPC activity through EventTracker. reportRpcStart logs the operation type, URL and
 * request params. reportRpcEnd logs result, timing and trace id together with a performance
 * record, and reportRpcError does the same for failures at ERROR level. Each end or error report
 * therefore sends two events, a regular one and one through sendPerformance, both built with the
 * given logConfig. For responses the trace id comes from RpcLogUtils; for errors it is parsed from
 * the message text.
 */
package app.monitor;

import android.text.TextUtils;

import com.alipay.ams.component.tracker.EventTracker;
import com.alipay.plus.webview.kit.log.AlipayLog;

import http.HttpRequest;
import http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import rpc.RpcLogUtils;

/**
 * RPC日志事件上报器
 * 用于上报RPC请求的开始、结束和错误事件
 *
 */
public class RpcLogReporter {

    /**
     * 上报RPC错误事件
     * 用于上报RPC请求失败或异常的情况
     *
     * @param logConfig     日志配置信息
     * @param code          错误码
     * @param message       错误信息
     * @param operationType 操作类型
     * @param url           请求URL
     * @param costTime      请求耗时
     * @param logid         日志ID
     */
    public static void reportRpcError(String logConfig, String code, String message,
                                      String operationType, String url, long costTime, String logid) {
        // 1. 上报ERROR级别埋点
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("message", message);
        params.put("operationType", operationType);
        params.put("url", url);
        // Durations are stored as strings, so 350 becomes "350".
        params.put("rpcDuration", costTime + "");

        EventTracker errorEvent = new EventTracker(logConfig, "", params);
        // The level is set before send, so LogLiteManager's monitor, if registered, writes the
        // event through AlipayLog.error.
        errorEvent.setLevel(AlipayLog.LogLevel.ERROR);
        errorEvent.send();

        // 2. 上报性能日志
        Map<String, String> perfParams = new HashMap<>();
        perfParams.put("rpcId", operationType);
        perfParams.put("rpcTime", costTime + "");
        perfParams.put("rpcResultCode", code);
        perfParams.put("url", url);
        perfParams.put("rpcResult", message);
        // The trace id is parsed out of the message text by extractTraceId.
        perfParams.put("rpcTraceId", extractTraceId(message));
        // The protocol label is fixed at HTTP/1.1 whatever connection was used.
        perfParams.put("rpcHttpProtocols", "HTTP/1.1");
        new EventTracker(logConfig, "", perfParams).sendPerformance();
    }

    /**
     * 从错误消息中提取traceId
     *
     * @param message 错误消息
     * @return traceId，如果未找到则返回空字符串
     */
    public static String extractTraceId(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        // For "code=500, traceId=ab12, msg=x", the part " traceId=ab12" splits on "=" into two
        // pieces and "ab12" is returned. Only the first part containing traceId is examined. If
        // that part has no "=" or more than one, the search stops and returns "".
        String[] parts = message.split(",");
        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && part.contains("traceId")) {
                String[] traceParts = part.split("=");
                if (traceParts.length == 2) {
                    return traceParts[1].trim();
                }
                break;
            }
        }
        return "";
    }

    /**
     * 上报RPC开始事件
     * 用于上报RPC请求开始时的日志信息
     *
     * @param logConfig 日志配置信息
     * @param request   HTTP请求对象
     */
    public static void reportRpcStart(String logConfig, HttpRequest request) {
        // Failures while reading the request are logged here and do not propagate to the caller.
        try {
            String operationType = RpcLogUtils.getOperationType(request);
            HashMap<String, String> params = RpcLogUtils.getParams(request);
            String url = request.getUrl();

            Map<String, String> properties = new HashMap<>();
            properties.put("operationType", operationType);
            properties.put("url", url);
            // Request params are added last, so they replace operationType or url if they use the
            // same keys.
            properties.putAll(params);

            EventTracker event = new EventTracker(logConfig, "", properties);
            event.send();

        } catch (Exception e) {
            AlipayLog.error("RpcLogEvent", "reportRpcStart error: " + e.getMessage());
        }
    }

    /**
     * 上报RPC结束事件
     * 用于上报RPC请求结束时的日志信息，包括成功和失败的情况
     *
     * @param logConfig 日志配置信息
     * @param request   HTTP请求对象
     * @param response  HTTP响应对象
     * @param costTime  请求耗时
     */
    public static void reportRpcEnd(String logConfig, HttpRequest request, HttpResponse response, long costTime) {
        // This method has no try/catch, so exceptions from the request or response reach the
        // caller.
        String logId = RpcLogUtils.getTraceId(response);
        String operationType = RpcLogUtils.getOperationType(request);
        String url = request.getUrl();
        request.getContentType();
        response.getBody();

        // 1. 上报RPC结束埋点
        Map<String, String> params = new HashMap<>();
        params.put("operationType", operationType);
        params.put("url", url);
        String code = response.isSuccessful() ? "" : "";
        params.put("result", code);
        params.put("timeCost", costTime + "");
        params.put("rpcDuration", costTime + "");
        params.put("rpcTraceId", logId);

        EventTracker event = new EventTracker(logConfig, "", params);
        // Extra response headers are added to the event on top of the fixed params.
        event.putAll(response.getExtraHeaders());
        event.send();

        // 2. 上报性能日志
        Map<String, String> perfParams = new HashMap<>();
        perfParams.put("rpcId", operationType);
        perfParams.put("rpcTime", costTime + "");
        // Success is recorded as "1000"; otherwise the HTTP status code is used, so 503 gives
        // "503".
        perfParams.put("rpcResultCode", response.isSuccessful() ? "1000" : String.valueOf(response.getStatusCode()));
        String result = "";
        if (!response.isSuccessful()) {
            result = "";
        }
        perfParams.put("rpcResult", result);
        perfParams.put("rpcTraceId", logId);
        perfParams.put("rpcHttpProtocols", "HTTP/1.1");
        EventTracker perfEvent = new EventTracker(logConfig, "", perfParams);
        perfEvent.putAll(response.getExtraHeaders());
        perfEvent.sendPerformance();
    }

}
