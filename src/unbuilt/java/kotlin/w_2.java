/*
 * Each method builds a floor operation on Java's truncating / and %. Division takes the truncated
 * quotient and subtracts one only when the operands' signs differ and the division is inexact.
 * Modulo takes the truncated remainder, which carries the dividend's sign, and adds the divisor
 * when that remainder is nonzero and its sign differs from the divisor's. Mixed operands are
 * widened to the wider type before dividing, and modulo results are narrowed to the divisor's
 * type. Every operation method is private.
 */
package kotlin;

import kotlin.internal.InlineOnly;
import kotlin.internal.IntrinsicConstEvaluation;

// Floor division (J..Y) and floor modulo (Z..s0) for mixed primitive operand types.
class w_2 extends v_2 {

    public w_2() {
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final int J(byte value, byte other) {
        // Byte operands are promoted to int, so the quotient cannot overflow; for example, -128 /
        // -1 gives 128. A zero divisor throws ArithmeticException.
        int div = value / other;
        // The sign bit of the XOR is set only when the signs differ, and other * div != value
        // means a remainder was dropped. For example, -7 / 2 truncates to -3; the signs differ and
        // 2 * -3 = -6 ≠ -7, so -4 is returned, while -6 / 2 stays at -3.
        return (value ^ other) < 0 && other * div != value ? div - 1 : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final int K(byte value, int other) {
        int div = value / other;
        return (value ^ other) < 0 && other * div != value ? div - 1 : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final int L(byte value, short other) {
        int div = value / other;
        return (value ^ other) < 0 && other * div != value ? div - 1 : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final int M(int value, byte other) {
        int div = value / other;
        return (value ^ other) < 0 && other * div != value ? div - 1 : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final int N(int value, int other) {
        // Integer.MIN_VALUE / -1 wraps to Integer.MIN_VALUE under Java's /. Both operands are
        // negative, so no adjustment follows and that value is returned.
        int div = value / other;
        return (value ^ other) < 0 && other * div != value ? div - 1 : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final int O(int value, short other) {
        int div = value / other;
        return (value ^ other) < 0 && other * div != value ? div - 1 : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final int P(short value, byte other) {
        int div = value / other;
        return (value ^ other) < 0 && other * div != value ? div - 1 : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final int Q(short value, int other) {
        int div = value / other;
        return (value ^ other) < 0 && other * div != value ? div - 1 : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final int R(short value, short other) {
        int div = value / other;
        return (value ^ other) < 0 && other * div != value ? div - 1 : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final long S(byte value, long other) {
        // The byte is widened to long first, so the quotient is computed in 64 bits against the
        // long divisor.
        long longValue = value;
        long div = longValue / other;
        // Adding -1L is the long form of subtracting one; for example, 7 / -2 gives -3, which is
        // adjusted to -4.
        return (longValue ^ other) < 0L && other * div != longValue ? div + -1L : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final long T(int value, long other) {
        long longValue = value;
        long div = longValue / other;
        return (longValue ^ other) < 0L && other * div != longValue ? div + -1L : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final long U(long value, byte other) {
        // Here the divisor is the narrower operand, so it is widened and then used in both the
        // quotient and the exactness check.
        long longOther = other;
        long div = value / longOther;
        return (value ^ longOther) < 0L && longOther * div != value ? div + -1L : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final long V(long value, int other) {
        long longOther = other;
        long div = value / longOther;
        return (value ^ longOther) < 0L && longOther * div != value ? div + -1L : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final long W(long value, long other) {
        // Long.MIN_VALUE / -1 wraps the same way as in N and is returned without adjustment.
        long div = value / other;
        return (value ^ other) < 0L && other * div != value ? div + -1L : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final long X(long value, short other) {
        long longOther = other;
        long div = value / longOther;
        return (value ^ longOther) < 0L && longOther * div != value ? div + -1L : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final long Y(short value, long other) {
        long longValue = value;
        long div = longValue / other;
        return (longValue ^ other) < 0L && other * div != longValue ? div + -1L : div;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final byte Z(byte value, byte other) {
        // Java's % gives the remainder the dividend's sign: -7 % 3 is -1 and 7 % -3 is 1.
        int r = value % other;
        // Shift binds tighter than &, so the shifted term is a mask. It is -1 when the signs
        // differ and r is nonzero, since -r | r is negative for every nonzero r, and 0 otherwise.
        // The mask keeps or clears other before it is added to r: -7 mod 3 gives -1 + 3 = 2, and 7
        // mod -3 gives 1 - 3 = -2.
        return (byte) (r + (other & ((r ^ other) & (-r | r)) >> 31));
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final byte a0(int value, byte other) {
        int r = value % other;
        // The result has a magnitude below |other| and the divisor's sign, so narrowing to byte
        // loses nothing even though the dividend is an int.
        return (byte) (r + (other & ((r ^ other) & (-r | r)) >> 31));
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final byte b0(long value, byte other) {
        long longOther = other;
        long r = value % longOther;
        // For long remainders the mask comes from >> 63, the long sign bit. The sum already lies
        // within byte range before both casts.
        return (byte) (int) (r + (longOther & ((r ^ longOther) & (-r | r)) >> 63));
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final byte c0(short value, byte other) {
        int r = value % other;
        return (byte) (r + (other & ((r ^ other) & (-r | r)) >> 31));
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final double d0(double value, double other) {
        // Floating % also keeps the dividend's sign. It yields NaN for a zero divisor or an
        // infinite dividend, and that NaN passes through unchanged.
        double r = value % other;
        // The first test means r != 0 and the second means the signs differ, so the divisor is
        // added only in that case: -7.5 mod 2.0 gives -1.5 + 2.0 = 0.5. A remainder of -0.0
        // compares equal to 0.0 and is returned as it is.
        return (r == 0.0 ? 1 : 0) == 0 && (Math.signum(r) != Math.signum(other) ? 0 : 1) == 0 ? r + other : r;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final double e0(double value, float other) {
        // The float divisor is widened to double first, so both the remainder and the correction
        // are computed in double.
        double doubleOther = other;
        double r = value % doubleOther;
        return (r == 0.0 ? 1 : 0) == 0 && (Math.signum(r) != Math.signum(doubleOther) ? 0 : 1) == 0 ? r + doubleOther : r;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final double f0(float value, double other) {
        // Here the % operator itself promotes the float dividend to double.
        double r = value % other;
        return (r == 0.0 ? 1 : 0) == 0 && (Math.signum(r) != Math.signum(other) ? 0 : 1) == 0 ? r + other : r;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final float g0(float value, float other) {
        // All arithmetic stays in float. With an infinite divisor r equals the dividend, so -1 mod
        // +Infinity becomes +Infinity after the correction.
        float r = value % other;
        return (r == 0.0F ? 1 : 0) == 0 && (Math.signum(r) != Math.signum(other) ? 0 : 1) == 0 ? r + other : r;
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final int h0(byte value, int other) {
        int r = value % other;
        // With an int divisor the result keeps int width, so no narrowing cast is needed.
        return r + (other & ((r ^ other) & (-r | r)) >> 31);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final int i0(int value, int other) {
        int r = value % other;
        // Integer.MIN_VALUE % -1 is 0 in Java, so the mask is 0 and 0 is returned.
        return r + (other & ((r ^ other) & (-r | r)) >> 31);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final int j0(long value, int other) {
        long longOther = other;
        long r = value % longOther;
        // The long result is narrowed to int, and it fits because its magnitude is below |other|.
        return (int) (r + (longOther & ((r ^ longOther) & (-r | r)) >> 63));
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final int k0(short value, int other) {
        int r = value % other;
        return r + (other & ((r ^ other) & (-r | r)) >> 31);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final long l0(byte value, long other) {
        long r = value % other;
        // The byte dividend is widened to long by %, and the 63-bit shift builds the mask across
        // the full long.
        return r + (other & ((r ^ other) & (-r | r)) >> 63);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final long m0(int value, long other) {
        long r = value % other;
        return r + (other & ((r ^ other) & (-r | r)) >> 63);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final long n0(long value, long other) {
        long r = value % other;
        // A zero divisor throws ArithmeticException before the mask is built, as in every integer
        // variant here.
        return r + (other & ((r ^ other) & (-r | r)) >> 63);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final long o0(short value, long other) {
        long r = value % other;
        return r + (other & ((r ^ other) & (-r | r)) >> 63);
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final short p0(byte value, short other) {
        int r = value % other;
        // The short return type follows the divisor: a byte dividend mod a short divisor yields a
        // value within short range.
        return (short) (r + (other & ((r ^ other) & (-r | r)) >> 31));
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final short q0(int value, short other) {
        int r = value % other;
        return (short) (r + (other & ((r ^ other) & (-r | r)) >> 31));
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final short r0(long value, short other) {
        long longOther = other;
        long r = value % longOther;
        // Narrowing goes from long to int to short, and both steps lose nothing because the value
        // already lies within the short divisor's range.
        return (short) (int) (r + (longOther & ((r ^ longOther) & (-r | r)) >> 63));
    }

    @SinceKotlin(version = "1.5")
    @InlineOnly
    @IntrinsicConstEvaluation
    private static final short s0(short value, short other) {
        int r = value % other;
        // For example, s0(-1, 300) has r = -1 with differing signs, so 300 is added, giving 299.
        return (short) (r + (other & ((r ^ other) & (-r | r)) >> 31));
    }
}
