/*
 * Holds one shared instance in a; the static a() builds a new m_2 from 1, 7 and 20 on every call.
 */
package kotlin;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

final class n_2 {

    @NotNull
    public static final n_2 a = new n_2();

    private n_2() {
    }

    // Version 1.7.20
    @JvmStatic
    @NotNull
    public static final m_2 a() {
        return new m_2(1, 7, 20);
    }
}
