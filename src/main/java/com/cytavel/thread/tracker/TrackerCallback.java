/*
 * Single-method callback that is handed a non-null ThreadPoolStats result.
 */
package com.cytavel.thread.tracker;

import org.jetbrains.annotations.NotNull;

public interface TrackerCallback {
    void onResult(@NotNull ThreadPoolStats threadPoolStats);
}
