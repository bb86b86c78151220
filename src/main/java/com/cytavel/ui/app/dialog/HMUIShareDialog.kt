/*
 * Builds a full-width share dialog pinned to the bottom of the screen, listing the given share
 * types. Builder.create inflates the layout, stores the dialog as a tag on the share view, passes
 * item taps to the caller's listener together with that view, and makes the cancel text notify the
 * caller and close the dialog. The companion functions read that same tag, so a listener holding
 * the view can get or close its dialog.
 */
package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.ui.R
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.widget.HMUIShareView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 分享弹窗
 */
class HMUIShareDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.HMUI_ShareDialog) :
    Dialog(context, themeResId) {

    companion object {
        @JvmStatic
        fun from(v: View): HMUIShareDialog {
            // The cast throws if the view has no such tag or holds another type; only the share
            // view set up in create carries it.
            return v.getTag(R.id.hmui_tag_dialog) as HMUIShareDialog
        }

        @JvmStatic
        fun dismiss(v: View) {
            from(v).dismiss()
        }
    }

    override fun show() {
        val window = window
        if (window != null) {
            // The decor padding is cleared so that the MATCH_PARENT width reaches both screen
            // edges; these window settings are applied again on every show.
            window.decorView.setPadding(0, 0, 0, 0)
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.BOTTOM)
        }
        super.show()
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, shareType: ShareType)
    }

    interface OnCancelListener {
        fun onCancel()
    }

    /**
     * isCancelable is applied only once, in create. Both listeners are read from the builder when
     * a click happens, so reassigning them later still takes effect.
     */
    class Builder(val context: Context) {
        var isCancelable = true
        var itemClickListener: OnItemClickListener? = null
        var cancelListener: OnCancelListener? = null

        fun withCancelable(ca: Boolean) = apply {
            isCancelable = ca
        }

        fun withItemClickListener(ic: OnItemClickListener?) = apply {
            itemClickListener = ic
        }

        fun withCancelListener(cl: OnCancelListener?) = apply {
            cancelListener = cl
        }

        fun create(
            dataList: List<ShareType>
        ): HMUIShareDialog {
            val dialog = HMUIShareDialog(context)
            dialog.setCancelable(isCancelable)
            val inflate =
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_hmui_dialog_share, null)

            val shareView = inflate.findViewById<HMUIShareView>(R.id.shareView)!!
            shareView.setTag(R.id.hmui_tag_dialog, dialog)
            shareView.setOnShareItemViewClickListener(object :
                HMUIShareView.OnShareItemClickListener {
                override fun onItemClick(shareType: ShareType) {
                    // Tapping an item does not close the dialog; the listener can close it through
                    // dismiss(view).
                    itemClickListener?.onItemClick(shareView, shareType)
                }
            })

            shareView.setData(dataList)

            val cancelText = inflate.findViewById<TextView>(R.id.cancelTv)!!
            cancelText.setOnClickListener {
                cancelListener?.onCancel()
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                // Reports the click to Sensors Data auto-tracking.
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            dialog.setContentView(
                inflate
            )

            return dialog
        }

    }
}
