/*
 * Defines a callback for reporting a named event with string content. Event names are reached
 * through the shared NAMES object.
 */
package com.cytavel.networking.http.core;

import org.jetbrains.annotations.NotNull;

public interface EventReporter {

    final class EventNames {
        /**
         * Package-private, so outside code reaches the names only through the public NAMES
         * constant.
         */
        static final EventNames INSTANCE = new EventNames();

        @NotNull
        private static final String ILLEGAL_URL_EVENT = "event_illegal_url";

        private EventNames() {
        }

        @NotNull
        public final String getIllegalUrlEvent() {
            return ILLEGAL_URL_EVENT;
        }
    }

    @NotNull
    public static final EventNames NAMES = EventNames.INSTANCE;

    void report(@NotNull String eventName, @NotNull String content);
}
