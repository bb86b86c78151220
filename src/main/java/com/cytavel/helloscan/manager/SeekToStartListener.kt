/*
 * Rewinds a finished MediaPlayer to the start so it can replay.
 */
package com.cytavel.helloscan.manager

import android.media.MediaPlayer

internal object SeekToStartListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        mp.seekTo(0)
    }
}
