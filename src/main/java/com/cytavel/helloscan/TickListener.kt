/*
 * Callback interface for timed ticks, either announced with a delay or fired immediately.
 */
package com.cytavel.helloscan

interface TickListener {

    fun onTickDelayed(delayMs: Long)

    fun onTick()
}
