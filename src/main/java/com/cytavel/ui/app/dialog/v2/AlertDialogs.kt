/*
 * Wraps the v22 dialog builders in chainable builder classes, each of which presets button
 * orientation and close-button visibility on its wrapped builder when constructed. Setters pass
 * their argument to one call on the wrapped builder and return the wrapper. build() ends the chain
 * by returning the wrapped builder's create() result as an HMUIAlertDialog. Several setters reach
 * a wrapped call with a different name, for example setTitle reaching setContentText and
 * setMessage reaching setTitle, so the wrapped call decides the effect. The companion's static
 * helpers read a dialog back from a view tag, and dismissDialog also closes it.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.v22.AlertDialogProvider5
import com.cytavel.ui.app.dialog.v22.ContentDialog
import com.cytavel.ui.app.dialog.v22.CustomViewProvider
import com.cytavel.ui.app.dialog.v22.EditTextDialogContent
import com.cytavel.ui.app.dialog.v22.InputDialog
import com.cytavel.ui.app.dialog.v22.ImageMessageDialogContent
import com.cytavel.ui.app.dialog.v22.ImageProvider
import com.cytavel.ui.app.dialog.v22.MessageDialog
import com.cytavel.ui.app.dialog.v22.TitleImageDialog
import com.cytavel.ui.app.dialog.v22.WebDialogContent

/**
 * The nested classes here are not inner, so each builder is created on its own, e.g.
 * AlertDialogs.SimpleDialogBuilder(context), and owns a fresh wrapped builder; no state is shared
 * between them.
 */
class AlertDialogs {

    companion object {

        @JvmStatic
        fun dismissDialog(view:View) {
            (view.getTag(R.id.hmui_tag_dialog) as HMUIAlertDialog).dismiss()
        }

        /**
         * Uses the same tag and the same cast as dismissDialog, so it throws the same way on a
         * missing or foreign tag; the caller gets the dialog back and decides when to dismiss it.
         */
        @JvmStatic
        fun getDialog(view:View):HMUIAlertDialog{
            return (view.getTag(R.id.hmui_tag_dialog) as HMUIAlertDialog)
        }

    }


    /**
     * 简单的提示Dialog, 按钮可定制
     * @see [IDialogContentProvider.DialogConfig]
     *
     * @see [MessageDialog.MessageBuilder]
     */
    class SimpleDialogBuilder(context: Context) {
        /**
         * The apply block runs once at construction, so horizontal buttons and a hidden close
         * button are the starting state; setCanceledOnTouchOutside later overwrites the
         * close-button flag.
         */
        private val builder: MessageDialog.MessageBuilder = MessageDialog.MessageBuilder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }


        /**
         * Each call passes one DialogConfig to the wrapped addButton, so buttons are handed over
         * in call order.
         */
        fun addButton(button: IDialogContentProvider.DialogConfig): SimpleDialogBuilder {
            builder.addButton(button)
            return this
        }

        /**
         * The title goes to the wrapped setContentText, while setMessage goes to the wrapped
         * setTitle; SimpleDialogBuilderV2, ImageDialogBuilder, ImageOnlyDialogBuilder and
         * CheckableDialogBuilder keep this same pairing.
         */
        fun setTitle(title: CharSequence): SimpleDialogBuilder {
            builder.setContentText(title)
            return this
        }

        fun setMessage(message: CharSequence): SimpleDialogBuilder {
            builder.setTitle(message)
            return this
        }


        /**
         * Goes to the wrapped setCancelable, which is separate from the close-button flag that
         * setCanceledOnTouchOutside sets.
         */
        fun setCancelable(cancelable: Boolean): SimpleDialogBuilder {
            builder.setCancelable(cancelable)
            return this
        }

        /**
         * Passes the flag to setShowCloseButton, so true here replaces the false preset from
         * construction.
         */
        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): SimpleDialogBuilder {
            builder.setShowCloseButton(canceledOnTouchOutside)
            return this
        }


        /**
         * Nothing resets the wrapped builder here, so setters called after build still reach the
         * same builder that produced this dialog.
         */
        fun build(): HMUIAlertDialog {
            return builder.create()
        }
    }

    /**
     * Has the same presets and the same forwarding as SimpleDialogBuilder, setter for setter; only
     * the chained return type differs, so the two stay in step only if both are edited.
     */
    class SimpleDialogBuilderV2(context: Context) {
        private val builder: MessageDialog.MessageBuilder = MessageDialog.MessageBuilder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }


        fun addButton(button: IDialogContentProvider.DialogConfig): SimpleDialogBuilderV2 {
            builder.addButton(button)
            return this
        }

        fun setTitle(title: CharSequence): SimpleDialogBuilderV2 {
            builder.setContentText(title)
            return this
        }

        fun setMessage(message: CharSequence): SimpleDialogBuilderV2 {
            builder.setTitle(message)
            return this
        }


        fun setCancelable(cancelable: Boolean): SimpleDialogBuilderV2 {
            builder.setCancelable(cancelable)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): SimpleDialogBuilderV2 {
            builder.setShowCloseButton(canceledOnTouchOutside)
            return this
        }


        fun build(): HMUIAlertDialog {
            return builder.create()
        }
    }

    /**
     * 包含一个Icon的提示Dialog, 按钮竖向布局
     * @see [IDialogContentProvider.DialogConfig]
     *
     * @see [TitleImageDialog.TitleImageBuilder]
     */
    class IconDialogBuilder(context: Context) {

        /**
         * Vertical buttons and a hidden close button; no setter of this wrapper calls
         * setShowCloseButton, so the hidden preset cannot be changed through it.
         */
        private val builder: TitleImageDialog.TitleImageBuilder = TitleImageDialog.TitleImageBuilder(context).apply {
            setOrientation(LinearLayout.VERTICAL)
            setShowCloseButton(false)
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): IconDialogBuilder {
            builder.addButton(button)
            return this
        }

        /**
         * Hands the drawable to the wrapped setImage; there is no setTitle here, and setMessage
         * below reaches the wrapped setTitle.
         */
        fun setIcon(imageDrawable: Drawable): IconDialogBuilder {
            builder.setImage(imageDrawable)
            return this
        }

        fun setMessage(message: CharSequence): IconDialogBuilder {
            builder.setTitle(message)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.create()
        }
    }

    /**
     * 仅包含消息文本的提示Dialog
     * @see [IDialogContentProvider.DialogConfig]
     *
     * @see [MessageDialog.MessageBuilder]
     */
    class MinimalDialogBuilder(context: Context) {
        /**
         * Has the same presets as SimpleDialogBuilder, but only buttons, the message and the
         * close-button flag can be set; there is no setCancelable to pass on.
         */
        private val builder: MessageDialog.MessageBuilder = MessageDialog.MessageBuilder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): MinimalDialogBuilder {
            builder.addButton(button)
            return this
        }

        fun setMessage(message: CharSequence): MinimalDialogBuilder {
            builder.setTitle(message)
            return this
        }

        /**
         * As in SimpleDialogBuilder, the flag reaches setShowCloseButton and replaces the false
         * preset.
         */
        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): MinimalDialogBuilder {
            builder.setShowCloseButton(canceledOnTouchOutside)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.create()
        }
    }

    /**
     * 按钮水平分布
     * @see [IDialogContentProvider.DialogConfig]
     *
     * @see [AlertDialogProvider5.Builder]
     */
    class ButtonsDialogBuilder(context: Context) {
        /**
         * Wraps AlertDialogProvider5.Builder, whose title call and paired-button call are
         * contentText and protocol rather than set-prefixed names.
         */
        private val builder: AlertDialogProvider5.Builder = AlertDialogProvider5.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): ButtonsDialogBuilder {
            builder.addButton(button)
            return this
        }

        fun setTitle(title: CharSequence): ButtonsDialogBuilder {
            builder.contentText(title)
            return this
        }

        /**
         * Passes both labels and the single listener to protocol in this order; this is
         * independent of addButton, which hands over DialogConfig objects one at a time.
         */
        fun setButtons(
            first: CharSequence,
            last: CharSequence,
            onClickListener: View.OnClickListener
        ): ButtonsDialogBuilder {
            builder.protocol(first, last, onClickListener)
            return this
        }

        fun setMessage(message: CharSequence): ButtonsDialogBuilder {
            builder.setTitle(message)
            return this
        }

        /**
         * The flag goes to setShowCloseButton, as in ListDialogBuilder, ViewDialogBuilder,
         * ContentInputDialogBuilder and WebDialogBuilder; the Simple, SimpleV2, Image, ImageOnly
         * and Checkable builders pass setCancelable to the wrapped setCancelable instead.
         */
        fun setCancelable(cancelable: Boolean): ButtonsDialogBuilder {
            builder.setShowCloseButton(cancelable)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.create()
        }
    }

    /**
     *
     *
     * * 按钮水平布局
     * * 带图片的提示Dialog, 支持[IDialogContentProvider.DialogConfig]
     *
     * @see [ContentDialog.ContentBuilder]
     */
    class ImageDialogBuilder(context: Context) {
        /**
         * Full-width image is left unset here; setShowImage toggles it, while
         * ImageOnlyDialogBuilder presets it to true.
         */
        private val builder: ContentDialog.ContentBuilder = ContentDialog.ContentBuilder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): ImageDialogBuilder {
            builder.addButton(button)
            return this
        }

        fun setTitle(title: CharSequence): ImageDialogBuilder {
            builder.setContentText(title)
            return this
        }

        fun setIcon(imageDrawable: Drawable): ImageDialogBuilder {
            builder.setImage(imageDrawable)
            return this
        }

        fun setMessage(message: CharSequence): ImageDialogBuilder {
            builder.setTitle(message)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.create()
        }


        fun setCancelable(cancelable: Boolean): ImageDialogBuilder {
            builder.setCancelable(cancelable)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): ImageDialogBuilder {
            builder.setShowCloseButton(canceledOnTouchOutside)
            return this
        }

        /**
         * The flag is passed to setFullWidthImage; true gives the same setting that
         * ImageOnlyDialogBuilder presets.
         */
        fun setShowImage(showImage:Boolean):ImageDialogBuilder{
            builder.setFullWidthImage(showImage)
            return this
        }

    }

    /**
     *
     * 图片占满宽度的提示Dialog
     *
     * @see [ContentDialog.ContentBuilder]
     */
    class ImageOnlyDialogBuilder(context: Context) {
        /**
         * setFullWidthImage(true) is preset and no setter here changes it; with no
         * setCanceledOnTouchOutside either, the close button stays at its false preset.
         */
        private val builder: ContentDialog.ContentBuilder = ContentDialog.ContentBuilder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
            setFullWidthImage(true)
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): ImageOnlyDialogBuilder {
            builder.addButton(button)
            return this
        }

        fun setTitle(title: CharSequence): ImageOnlyDialogBuilder {
            builder.setContentText(title)
            return this
        }

        fun setIcon(imageDrawable: Drawable): ImageOnlyDialogBuilder {
            builder.setImage(imageDrawable)
            return this
        }

        fun setMessage(message: CharSequence): ImageOnlyDialogBuilder {
            builder.setTitle(message)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.create()
        }


        fun setCancelable(cancelable: Boolean): ImageOnlyDialogBuilder {
            builder.setCancelable(cancelable)
            return this
        }

    }

    /**
     * 图片可点击
     *
     * @see [ImageProvider.Builder]
     */
    class ClickableImageDialogBuilder(context: Context) {

        /**
         * Unlike most builders here, the close button starts visible; there is no addButton or
         * text setter, so the drawable and its click listener are the only content set through
         * this wrapper.
         */
        private val builder: ImageProvider.Builder = ImageProvider.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(true)
        }

        /**
         * The listener goes to the wrapped imageClickListener unchanged; nothing in this wrapper
         * dismisses the dialog on click, so the listener must do that if it is wanted.
         */
        fun setImageClickListener(imageClickListener: View.OnClickListener): ClickableImageDialogBuilder {
            builder.imageClickListener(imageClickListener)
            return this
        }

        fun setImageDrawable(imageDrawable: Drawable): ClickableImageDialogBuilder {
            builder.imageDrawable(imageDrawable)
            return this
        }


        fun build(): HMUIAlertDialog {
            return builder.create()
        }
    }

    /**
     * 输入型对话框
     *
     * @see [EditTextDialogContent.EditTextBuilder]
     *
     */
    class InputDialogBuilder(context: Context) {
        /**
         * The close button starts visible and, with no setCancelable in this wrapper, stays that
         * way.
         */
        private val builder: EditTextDialogContent.EditTextBuilder = EditTextDialogContent.EditTextBuilder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(true)
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): InputDialogBuilder {
            builder.addButton(button)
            return this
        }

        /**
         * Goes to addTextWatcher; setValidator below is a separate path that hands one nullable
         * lambda to withTextChangedListener.
         */
        fun addTextChangedListener(textWatcher: TextWatcher): InputDialogBuilder {
            builder.addTextWatcher(textWatcher)
            return this
        }

        fun setHint(hint: CharSequence): InputDialogBuilder {
            builder.withHint(hint)
            return this
        }

        /**
         * Takes an Editable, so plain text must be wrapped first, e.g.
         * Editable.Factory.getInstance().newEditable("abc"), before it reaches withEditable.
         */
        fun setText(text: Editable): InputDialogBuilder {
            builder.withEditable(text)
            return this
        }

        /**
         * The array is passed on as one unit, e.g. arrayOf(InputFilter.LengthFilter(10));
         * setMaxLength is a separate call on the wrapped builder.
         */
        fun setFilters(inputFilters: Array<InputFilter>): InputDialogBuilder {
            builder.withFilters(inputFilters)
            return this
        }

        fun setMessage(message: CharSequence): InputDialogBuilder {
            builder.setTitle(message)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.create()
        }

        /**
         * Expects android.text.InputType flags, e.g. InputType.TYPE_CLASS_NUMBER, which are passed
         * through unchanged.
         */
        fun setInputType(inputType: Int): InputDialogBuilder {
            builder.withInputType(inputType)
            return this
        }

        /**
         * The argument goes to withMaxLength, so it sets the length limit, not the line count.
         */
        fun setMaxLength(lines: Int): InputDialogBuilder {
            builder.withMaxLength(lines)
            return this
        }

        /**
         * The argument goes to withLines, so it sets the line count, not a character limit.
         * ContentInputDialogBuilder maps these two setters by their names as well.
         */
        fun setLines(maxLength: Int): InputDialogBuilder {
            builder.withLines(maxLength)
            return this
        }

        /**
         * The lambda returns Unit, so it cannot report a result back through this call; passing
         * null sends null on to withTextChangedListener.
         */
        fun setValidator(validator: ((text: CharSequence?) -> Unit)?): InputDialogBuilder {
            builder.withTextChangedListener(validator)
            return this
        }

    }

    /**
     *
     * 带图片的提示对话框
     *
     * @see [ImageMessageDialogContent.ImageMessageBuilder]
     */
    class ListDialogBuilder(context: Context) {
        /**
         * Title and icon go to withText and withImage, while setMessage reaches the wrapped
         * setTitle.
         */
        private val builder: ImageMessageDialogContent.ImageMessageBuilder = ImageMessageDialogContent.ImageMessageBuilder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }
        fun addButton(button: IDialogContentProvider.DialogConfig): ListDialogBuilder {
            builder.addButton(button)
            return this
        }

        fun setTitle(title: CharSequence): ListDialogBuilder {
            builder.withText(title)
            return this
        }

        fun setIcon(imageDrawable: Drawable): ListDialogBuilder {
            builder.withImage(imageDrawable)
            return this
        }

        fun setMessage(message: CharSequence): ListDialogBuilder {
            builder.setTitle(message)
            return this
        }

        fun setCancelable(cancelable: Boolean): ListDialogBuilder {
            builder.setShowCloseButton(cancelable)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.create()
        }
    }

    /**
     * 按钮竖向布局的提示对话框
     *
     * @see [MessageDialog.MessageBuilder]
     */
    class CheckableDialogBuilder(context: Context) {
        /**
         * Vertical buttons with the close button visible at construction;
         * setCanceledOnTouchOutside(false) can then hide it.
         */
        private val builder: MessageDialog.MessageBuilder = MessageDialog.MessageBuilder(context).apply {
            setOrientation(LinearLayout.VERTICAL)
            setShowCloseButton(true)
        }
        fun addButton(button: IDialogContentProvider.DialogConfig): CheckableDialogBuilder {
            builder.addButton(button)
            return this
        }

        fun setTitle(title: CharSequence): CheckableDialogBuilder {
            builder.setContentText(title)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.create()
        }


        fun setCancelable(cancelable: Boolean): CheckableDialogBuilder {
            builder.setCancelable(cancelable)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): CheckableDialogBuilder {
            builder.setShowCloseButton(canceledOnTouchOutside)
            return this
        }

        fun setSelectedIndex(selectedIndex:Int):CheckableDialogBuilder{
            builder.setBackgroundResource(selectedIndex)
            return this
        }

        fun setMessage(message: CharSequence): CheckableDialogBuilder {
            builder.setTitle(message)
            return this
        }
    }

    /**
     * 带View的提示对话框,
     * 支持[IDialogContentProvider.DialogConfig]
     *
     * [getDialog] 获取HMUIAlertDialog, 外部调用dialog.dismiss()关闭弹窗
     * [dismissDialog] 关闭弹窗
     *
     * @see [CustomViewProvider.Builder]
     *
     */
    class ViewDialogBuilder(context: Context) {

        /**
         * Starts with the close button hidden; setCancelable(true) is the only setter here that
         * shows it.
         */
        private val builder: CustomViewProvider.Builder = CustomViewProvider.Builder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): ViewDialogBuilder {
            builder.addButton(button)
            return this
        }

        fun setContentView(contentView: View): ViewDialogBuilder {
            builder.contentView(contentView)
            return this
        }

        fun setMessage(message: CharSequence): ViewDialogBuilder {
            builder.setTitle(message)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.create()
        }


        fun setCancelable(cancelable: Boolean): ViewDialogBuilder {
            builder.setShowCloseButton(cancelable)
            return this
        }
    }

    /**
     * 带内容文本的输入型对话框
     *
     * @see [InputDialog.InputBuilder]
     */
    class ContentInputDialogBuilder(context: Context) {
        /**
         * The close button is visible by default. As in InputDialogBuilder, setLines and
         * setMaxLength go to the builder calls of the same meaning.
         */
        private val builder: InputDialog.InputBuilder = InputDialog.InputBuilder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(true)
        }

        fun addButton(button: IDialogContentProvider.DialogConfig): ContentInputDialogBuilder {
            builder.addButton(button)
            return this
        }

        fun addTextChangedListener(textWatcher: TextWatcher): ContentInputDialogBuilder {
            builder.addTextWatcher(textWatcher)
            return this
        }

        fun setHint(hint: CharSequence): ContentInputDialogBuilder {
            builder.setHint(hint)
            return this
        }

        /**
         * Passes the text to setInputText, the counterpart of withEditable in InputDialogBuilder,
         * so the same Editable wrapping applies.
         */
        fun setText(text: Editable): ContentInputDialogBuilder {
            builder.setInputText(text)
            return this
        }

        fun setFilters(inputFilters: Array<InputFilter>): ContentInputDialogBuilder {
            builder.setFilters(inputFilters)
            return this
        }

        /**
         * Goes to the wrapped setContentText on its own, separate from setMessage, which reaches
         * the wrapped setTitle.
         */
        fun setContentText(contentText: CharSequence): ContentInputDialogBuilder {
            builder.setContentText(contentText)
            return this
        }

        fun setMessage(message: CharSequence): ContentInputDialogBuilder {
            builder.setTitle(message)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.create()
        }

        fun setCancelable(cancelable: Boolean): ContentInputDialogBuilder {
            builder.setShowCloseButton(cancelable)
            return this
        }

        fun setInputType(inputType: Int): ContentInputDialogBuilder {
            builder.setInputType(inputType)
            return this
        }

        fun setLines(lines: Int): ContentInputDialogBuilder {
            builder.setLineMode(lines)
            return this
        }

        fun setMaxLength(maxLength: Int): ContentInputDialogBuilder {
            builder.setMaxLength(maxLength)
            return this
        }

        /**
         * Takes the same nullable, Unit-returning lambda as InputDialogBuilder.setValidator, here
         * passed to setChangeListener.
         */
        fun setValidator(validator: ((text: CharSequence?) -> Unit)?): ContentInputDialogBuilder {
            builder.setChangeListener(validator)
            return this
        }
    }

    /**
     * 加载网页的提示对话框
     *
     * @see [WebDialogContent.WebBuilder]
     */
    class WebDialogBuilder(context: Context) {

        /**
         * There is no addButton, so no DialogConfig buttons can be added through this wrapper; the
         * close button starts hidden until setCancelable(true) is called.
         */
        private val builder: WebDialogContent.WebBuilder = WebDialogContent.WebBuilder(context).apply {
            setOrientation(LinearLayout.HORIZONTAL)
            setShowCloseButton(false)
        }


        fun build(): HMUIAlertDialog {
            return builder.create()
        }

        fun setCancelable(cancelable: Boolean): WebDialogBuilder {
            builder.setShowCloseButton(cancelable)
            return this
        }

        fun setBackgroundColor(@ColorRes color: Int): WebDialogBuilder {
            builder.withBackgroundColor(color)
            return this
        }

        /**
         * The string is passed on unchanged, with no parsing or checks here.
         */
        fun setUrl(url: String): WebDialogBuilder {
            builder.withUrl(url)
            return this
        }

        /**
         * The string is shown as the dialog title. Null is accepted and leaves the title unset.
         */
        fun setTitle(userAgent: String?): WebDialogBuilder {
            userAgent?.let { builder.setTitle(it) }
            return this
        }
    }
}
