/*
 * Defines the contract that dialog content providers implement. Through it they create the title,
 * body, footer and close views, place them into a root layout and dialog containers, and look
 * views up by string tag. ContentParams holds per-button settings. The IntDef and StringDef
 * annotations restrict button types and tags to the constants in the companion object.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.IntDef
import androidx.annotation.StringDef

interface IDialogContentProvider {

    fun createView(context: Context): View

    fun layoutContent(
        context: Context,
        rootView: RelativeLayout,
        titleView: View?,
        contentView: View?,
        footerView: View?,
        closeButton: View?
    )

    fun layoutDialog(
        context: Context,
        dialog: HMUIAlertDialog,
        parentContentView: RelativeLayout,
        titleContainer: FrameLayout,
        contentContainer: FrameLayout,
        buttonContainer: FrameLayout
    )

    /**
     * The caller chooses T, so a tag bound to a different view type fails only where the result is
     * used.
     */
    fun <T : View> findViewByTag(tag: String): T?

    fun createTitleView(context: Context): View?

    fun createCloseButton(context: Context): View?

    fun createFooterView(context: Context): View?

    class ContentParams{
        // Defaults are an empty title, a positive button, no listener and cancelable.
        var title: CharSequence = ""
        // Lint restricts this field to 0 (positive) or 1 (negative).
        @ButtonType
        var buttonType: Int = DialogConstants.BUTTON_TYPE_POSITIVE
        var clickListener: View.OnClickListener? = null
        var cancelable = true
    }

    @IntDef(
        DialogConstants.BUTTON_TYPE_POSITIVE
        , DialogConstants.BUTTON_TYPE_NEGATIVE
    )
    /**
     * SOURCE retention means the annotation is discarded after compilation and is checked only by
     * lint and the IDE.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ButtonType

    @StringDef(
        DialogConstants.TAG_BUTTON_CLOSE //close button
        , DialogConstants.TAG_TITLE_TEXT_VIEW //title
        , DialogConstants.TAG_CONTENT_TEXT_VIEW //content text
        , DialogConstants.TAG_CONTENT_PROTOCOL_VIEW //protocol
        , DialogConstants.TAG_CONTENT_EDIT_TEXT_VIEW
        , DialogConstants.TAG_CONTENT_WEB_VIEW
        , DialogConstants.TAG_BUTTON //only one button
        , DialogConstants.TAG_BUTTON_1 //first button
        , DialogConstants.TAG_BUTTON_2
        , DialogConstants.TAG_BUTTON_3
        , DialogConstants.TAG_BUTTON_4
        , DialogConstants.TAG_BUTTON_5
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class ViewTag

    /**
     * Naming the companion DialogConstants makes each constant reachable both as
     * IDialogContentProvider.X and as DialogConstants.X.
     */
    companion object DialogConstants {
        const val BUTTON_TYPE_POSITIVE = 0
        const val BUTTON_TYPE_NEGATIVE = 1

        const val TAG_BUTTON_CLOSE = "tag_button_close" //close button
        const val TAG_TITLE_TEXT_VIEW = "tag_title_text_view"
        const val TAG_CONTENT_TEXT_VIEW = "tag_content_text_view"
        const val TAG_CONTENT_PROTOCOL_VIEW = "tag_content_protocol_view"
        const val TAG_CONTENT_EDIT_TEXT_VIEW = "tag_content_edit_text_view"
        const val TAG_CONTENT_WEB_VIEW = "tag_content_web_view"
        /**
         * This shares the string value of TAG_CONTENT_EDIT_TEXT_VIEW, so both names find the same
         * tagged view and both pass the ViewTag check.
         */
        const val TAG_EDIT_TEXT_VIEW = "tag_content_edit_text_view"

        const val TAG_BUTTON = "tag_button"
        const val TAG_BUTTON_1 = "tag_button_1"
        const val TAG_BUTTON_2 = "tag_button_2"
        const val TAG_BUTTON_3 = "tag_button_3"
        const val TAG_BUTTON_4 = "tag_button_4"
        const val TAG_BUTTON_5 = "tag_button_5"
    }
}
