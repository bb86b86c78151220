/*
 * Private extensions that convert between Kotlin and java.time durations by splitting into whole
 * seconds plus a nanosecond part and recombining them.
 */
package app.time

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

private fun Duration.toJavaDuration(): java.time.Duration =
    toComponents { seconds, nanoseconds -> java.time.Duration.ofSeconds(seconds, nanoseconds.toLong()) }

private fun java.time.Duration.toKotlinDuration(): Duration = seconds.toDuration(DurationUnit.SECONDS) + nano.toDuration(DurationUnit.NANOSECONDS)
