/*
 * Abstract Android view that also serves as an InfoWindowRenderer, exposing title and snippet text
 * views; reset() does nothing.
 */
package com.cytavel.globalmap.overlay.infowindow

import android.content.Context
import android.view.View
import android.widget.TextView

import render.InfoWindowRenderer

abstract class HLInfoWindowView(context: Context) : View(context), InfoWindowRenderer {

    abstract val tvTitle: TextView
    abstract val tvSnippets: TextView

    override fun reset() {

    }
}
