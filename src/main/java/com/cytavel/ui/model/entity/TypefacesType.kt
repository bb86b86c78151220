/*
 * Maps typeface styles to font file names; DIN_ALTERNATE is the only entry.
 */
package com.cytavel.ui.model.entity

/**
 * 字体样式
 */
enum class TypefacesType(val path: String) {
    DIN_ALTERNATE("HMUI_DINAlternate202102.ttf")
}
