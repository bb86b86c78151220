package com.alipay.ams.component.tracker;

import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.HashMap;
import java.util.Map;

import monitoring.Monitor;

/**
 * One tracking event: an event id (spm), an optional event name, a level and parameters, bound to
 * the instance whose monitor receives it. Built with create(...) and handed to Monitor by send().
 */
public class EventTracker {

    public enum EventType {
        BEHAVIOR_LOG,
        PERFORMANCE_LOG
    }

    public final String instanceId;
    public final String eventId;
    public String eventName;
    public EventType type = EventType.BEHAVIOR_LOG;
    public AlipayLog.LogLevel level = AlipayLog.LogLevel.INFO;
    public final Map<String, Object> params = new HashMap<>();

    public EventTracker(String instanceId, String eventId) {
        this.instanceId = instanceId;
        this.eventId = eventId;
    }

    public EventTracker(String instanceId, String eventId, Map<String, ?> values) {
        this(instanceId, eventId);
        putAll(values);
    }

    public static EventTracker create(String instanceId, String eventId) {
        return new EventTracker(instanceId, eventId);
    }

    /**
     * Events without an instance go to the monitor registered under "default".
     */
    public static EventTracker create(String eventId) {
        return new EventTracker("default", eventId);
    }

    public EventTracker put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public EventTracker putAll(Map<String, ?> values) {
        if (values != null) {
            params.putAll(values);
        }
        return this;
    }

    public EventTracker setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public EventTracker level(AlipayLog.LogLevel level) {
        this.level = level;
        return this;
    }

    public AlipayLog.LogLevel getLevel() {
        return level;
    }

    public void send() {
        Monitor.logEvent(this);
    }

    public void sendPerformance() {
        type = EventType.PERFORMANCE_LOG;
        send();
    }

    // ---- the other names the callers use for the same builder steps ----

    public static EventTracker createInternal(String eventId) {
        return create(eventId);
    }

    public static EventTracker of(String eventId) {
        return create(eventId);
    }

    public static EventTracker start(String eventId) {
        return create(eventId);
    }

    public static EventTracker startEvent(String eventId) {
        return create(eventId);
    }

    public static EventTracker forInstance(String instanceId, String eventId) {
        return create(instanceId, eventId);
    }

    public static EventTracker newEvent(String instanceId, String eventId) {
        return create(instanceId, eventId);
    }

    public static EventTracker withParams(String eventId, Map<String, ?> values) {
        return create(eventId).putAll(values);
    }

    public EventTracker addParam(String key, Object value) {
        return put(key, value);
    }

    public EventTracker setEvent(String eventName) {
        return setEventName(eventName);
    }

    public EventTracker setAction(String eventName) {
        return setEventName(eventName);
    }

    public EventTracker setOperation(String eventName) {
        return setEventName(eventName);
    }

    public EventTracker setLevel(AlipayLog.LogLevel level) {
        return level(level);
    }

    /**
     * An error event: its name is the error code and it is sent at ERROR level.
     */
    public EventTracker withError(String errorCode) {
        return setEventName(errorCode).level(AlipayLog.LogLevel.ERROR);
    }

    public EventTracker setErrorCode(String errorCode) {
        return withError(errorCode);
    }

    public void commit() {
        send();
    }

    public void report() {
        send();
    }

    public void track() {
        send();
    }

    @Override
    public String toString() {
        return "EventTracker{instanceId='" + instanceId + "', eventId='" + eventId + "', eventName='" + eventName
                + "', level=" + level + ", params=" + params + '}';
    }
}
