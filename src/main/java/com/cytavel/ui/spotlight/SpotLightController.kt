package com.cytavel.ui.spotlight

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A coach mark that lights up one view of a screen: set up with a SpotLightViewConfig, shown over a
 * target view (or a list item), dismissed, with a listener for taps on its content.
 */
interface SpotLightController {

    fun setup(config: SpotLightViewConfig?)

    fun showForView(
        targetView: View?,
        containerView: ViewGroup?,
        successCallback: () -> Unit,
        failedCallback: (SpotLightError) -> Unit
    )

    fun showAtPosition(
        recyclerView: RecyclerView?,
        position: Int,
        containerView: ViewGroup?,
        successCallback: () -> Unit,
        failedCallback: (SpotLightError) -> Unit
    )

    fun dismiss()

    fun onReset()

    fun setOnClickContentListener(clickContentListener: OnContentClickListener)

    interface OnContentClickListener {
        fun onActionClick(view: View, action: Int)

        fun onContentClick(view: View, area: Int)
    }
}
