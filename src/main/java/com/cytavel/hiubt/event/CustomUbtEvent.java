package com.cytavel.hiubt.event;

/**
 * 自定义事件：one value (a message, usually) reported under its own event id.
 */
public class CustomUbtEvent<T> extends BaseUbtEvent {

  public CustomUbtEvent(T content, String eventId) {
    super(eventId, "platform");
    putProperty("content", String.valueOf(content));
  }
}
