package util.random

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random

/** A thread-local random number generator source, backed by [ThreadLocalRandom] */
public class ThreadLocalRandomSource : Random() {

    // Upper bitCount bits of a random int; 0 when bitCount is 0
    override fun nextBits(bitCount: Int): Int =
        ThreadLocalRandom.current().nextInt().ushr(32 - bitCount) and (-bitCount shr 31)

    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)

    /**
     * ThreadLocalRandom throws IllegalArgumentException when from is not below until.
     */
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLong(until: Long): Long = ThreadLocalRandom.current().nextLong(until)

    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)

    /**
     * Returns the calling thread's instance, so it should be used on that thread only and not
     * stored for others.
     */
    public fun javaRandom(): java.util.Random = ThreadLocalRandom.current()
}
