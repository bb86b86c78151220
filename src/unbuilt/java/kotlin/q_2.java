/*
 * Static facade that cannot be instantiated: b and c forward their arguments unchanged to r_2, and
 * e forwards to s_2, so their behaviour is defined in those classes.
 */
package kotlin;

import function.Initializer;

import org.jetbrains.annotations.NotNull;

public final class q_2 extends s_2 {

    private q_2() {
    }

    // 使用指定的同步模式创建
    @NotNull
    public static p_2 b(@NotNull LazyThreadSafetyMode mode, @NotNull Initializer initializer) {
        return r_2.b(mode, initializer);
    }

    @NotNull
    public static p_2 c(@NotNull Initializer initializer) {
        return r_2.c(initializer);
    }

    /**
     * Unlike b and c, this takes an already computed value instead of an Initializer.
     */
    @NotNull
    public static p_2 e(Object value) {
        return s_2.e(value);
    }
}
