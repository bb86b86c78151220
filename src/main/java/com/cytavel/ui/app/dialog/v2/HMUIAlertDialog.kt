package com.cytavel.ui.app.dialog.v2

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cytavel.ui.R

/**
 * The alert dialog that every content provider fills (v2 BaseDialogContent, v22
 * AbstractDialogContentProvider): a panel with a top, a content and a bottom container, and the
 * close icon pinned over the panel's corner. The provider finds its views again by their tags and
 * finds this dialog from any of them under R.id.hmui_tag_dialog.
 */
class HMUIAlertDialog(context: Context, style: Int, content: IDialogContentProvider) : Dialog(context, style) {

    constructor(context: Context, provider: IDialogContentProvider) : this(context, R.style.HMUI_TipDialog, provider)

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_hmui_alert_dialog, null) as RelativeLayout
        val topContainer = rootView.findViewById<FrameLayout>(R.id.topContainer)!!
        val contentContainer = rootView.findViewById<FrameLayout>(R.id.contentContainer)!!
        val bottomContainer = rootView.findViewById<FrameLayout>(R.id.bottomContainer)!!
        content.initViews(context, this, rootView, topContainer, contentContainer, bottomContainer)

        // What the providers build: the close icon (RelativeLayout params for the panel's corner),
        // the header (title text or image), the content, and the button row.
        val titleView = content.createTitleView(context)
        val bottomView = content.createBottomView(context)
        val contentView = content.createContentView(context)
        val closeView = content.createCloseView(context)
        bottomView?.let { topContainer.addView(it) }
        contentView?.let { contentContainer.addView(it) }
        closeView?.let { bottomContainer.addView(it) }
        titleView?.let { rootView.addView(it) }
        content.adjustLayout(context, rootView, titleView, closeView, contentView, bottomView)
        // adjustLayout may have capped the panel's height through its layout params.
        setContentView(rootView, rootView.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
