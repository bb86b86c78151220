/*
 * Groups fixed numeric values (scales, timeouts, colours, state and mode codes) as public static
 * finals; the private constructor leaves INSTANCE as the single object, and it holds no state.
 */
package app.constants;

import org.jetbrains.annotations.NotNull;

public final class UiConstants {
    public static final float SCALE_FACTOR = 16f;
    public static final long TIMEOUT_MS = 1000L;
    public static final float MIN_ALPHA = 0f;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;
    /**
     * COLOR_SECONDARY_A and COLOR_TERTIARY repeat this value and COLOR_SECONDARY_B repeats
     * COLOR_PRIMARY_B; they are separate constants, so editing one leaves the others unchanged.
     */
    public static final int COLOR_PRIMARY_A = 0x991E9EFF;
    public static final int COLOR_PRIMARY_B = 0x4C53BDFF;
    public static final float STROKE_WIDTH = 4f;
    public static final int COLOR_SECONDARY_A = 0x991E9EFF;
    public static final int COLOR_SECONDARY_B = 0x4C53BDFF;
    public static final float ELEVATION = 4f;
    public static final int COLOR_TERTIARY = 0x991E9EFF;
    public static final float CORNER_RADIUS = 4f;
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    public static final int DIRECTION_FORWARD = 1;
    public static final int DIRECTION_BACK = 0;
    public static final int MAX_RETRIES = 2;
    /**
     * Its low three bytes equal SEED and the low three bytes of COLOR_PRIMARY_B.
     */
    public static final int MASK_FULL = 0x2653BDFF;
    public static final int SEED = 0x53BDFF;
    public static final double EPSILON = 1e-6;
    @NotNull
    public static final UiConstants INSTANCE = new UiConstants();

    private UiConstants() {
    }
}
