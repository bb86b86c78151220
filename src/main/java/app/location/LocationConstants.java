/*
 * Holds fixed settings for location requests as static constants: a timeout of 1000 with its
 * message, and default distance, count and delay values.
 */
package app.location;

import org.jetbrains.annotations.NotNull;

public final class LocationConstants {
    public static final LocationConstants INSTANCE = new LocationConstants();
    public static final long TIMEOUT_MILLIS = 1000;
    @NotNull
    public static final String TIMEOUT_MESSAGE = "\u5b9a\u4f4d\u8bf7\u6c42\u8d85\u65f6";
    public static final float DEFAULT_DISTANCE = 0;
    public static final int DEFAULT_COUNT = 1;
    public static final long DEFAULT_DELAY = 0;

    /**
     * The constructor is private, so INSTANCE is the only object of this class.
     */
    private LocationConstants() {}
}
