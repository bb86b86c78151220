/*
 * Declares a paired open and close call, neither taking arguments.
 */
package com.cytavel.configcenterclient;

public interface ConfigLifecycle {
  void open();

  void close();
}
