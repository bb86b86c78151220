package com.cytavel.map_base.api.marker.item

/**
 * The marker item shown selected now, at most one.
 */
object SelectedMarkerHolder {
    private var selected: HBGMapMarkerItem? = null

    fun getSelected(): HBGMapMarkerItem? = selected

    fun setSelected(item: HBGMapMarkerItem?) {
        selected = item
    }
}
