/*
 * Holds styling values for a bubble marker; SimpleBubbleView.setBubbleStyle reads its text, sizes,
 * border and padding, parsing the color strings with Color.parseColor.
 */
package com.cytavel.hb.hybrid.ui.gmap.marker

class BubbleStyle(
        val content: String,
        val color: String,
        val textSize: Int,
        val arrowWidth: Double,
        val arrowHeight: Double,
        val cornerRadius: Int,
        val borderWidth: Int,
        val borderColor: String,
        val bgColor: String,
        val padding: Int,
        val display: String,
        val textAlign: String
)
