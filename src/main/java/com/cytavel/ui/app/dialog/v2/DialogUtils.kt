/*
 * Wraps several dialog-specific builders in small fluent facades whose setters forward to one
 * private wrapped builder and return the facade, so calls can be chained. Each nested class
 * creates its wrapped builder from the Context it is given. Its init block then fixes a layout
 * orientation and a close-button flag before any caller setter runs, so a later setter that
 * forwards to setCloseButtonEnabled overrides that default. build() returns whatever
 * HMUIAlertDialog the wrapped builder produces. The companion helpers read the dialog kept in a
 * view's tag under R.id.hmui_tag_dialog, so code that holds only that view can reach or dismiss
 * the dialog.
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

/**
 * Holds no state and acts only as a namespace: the nested classes are not inner, so they and the
 * companion helpers are used without a DialogUtils instance.
 */
class DialogUtils {

    /**
     * Facade over InputDialog.InputBuilder; several setters forward to a wrapped method with a
     * different name, so check the target before changing one.
     */
    class InputDialogBuilder(context: Context) {
        /**
         * Created once per facade and mutated by every setter; the facade never exposes it, so all
         * configuration goes through the methods below.
         */
        private val builder: InputDialog.InputBuilder
        = InputDialog.InputBuilder(context)

        /**
         * Defaults: horizontal orientation and the close button enabled, applied before any setter
         * can run.
         */
        init {
            builder.setOrientation(LinearLayout.HORIZONTAL)
            builder.setCloseButtonEnabled(true)
        }

        /**
         * Forwards to setCloseButtonEnabled, not to a cancel flag, so passing false replaces the
         * true set in init.
         */
        fun  setCancelable(cancelable: Boolean) : InputDialogBuilder
        {
            builder.setCloseButtonEnabled(cancelable)
            return this
        }

        /**
         * The message text goes to the wrapped setTitle.
         */
        fun  setMessage(charSequence: CharSequence) : InputDialogBuilder
        {
            builder.setTitle(charSequence)
            return this
        }

        /**
         * Each call forwards one button config unchanged, in call order.
         */
        fun  addButton(hmuiButton: IDialogContentProvider.DialogConfig) : InputDialogBuilder
        {
            builder.addButton(hmuiButton)
            return this
        }

        fun  addTextChangedListener(textWatcher: TextWatcher) : InputDialogBuilder
        {
            builder.addTextWatcher(textWatcher)
            return this
        }

        /**
         * Returns the dialog from the wrapped builder; settings applied before this call are the
         * ones it sees.
         */
        fun build() : HMUIAlertDialog
        {
            return builder.build()
        }

        /**
         * The text is forwarded to the wrapped setHint.
         */
        fun setText(charSequence: CharSequence) : InputDialogBuilder
        {
            builder.setHint(charSequence)
            return this
        }

        /**
         * The count is forwarded to setLineCount.
         */
        fun  setMinLines(count: Int) : InputDialogBuilder
        {
            builder.setLineCount(count)
            return this
        }

        fun  setMaxLength(count: Int) : InputDialogBuilder
        {
            builder.setMaxLength(count)
            return this
        }

        /**
         * The hint is forwarded to setContentText, so setText and setHint reach different wrapped
         * fields.
         */
        fun  setHint(charSequence: CharSequence) : InputDialogBuilder
        {
            builder.setContentText(charSequence)
            return this
        }

        /**
         * The Editable is handed over as the same object, not a copy.
         */
        fun  setEditable(charSequence: android.text.Editable): InputDialogBuilder
        {
            builder.setInputText(charSequence)
            return this
        }

        /**
         * The type value is passed through unchanged.
         */
        fun  setInputType(type: Int): InputDialogBuilder
        {
            builder.setInputType(type)
            return this
        }

        /**
         * The array is passed as given; replacing or emptying it is up to the wrapped setFilters.
         */
        fun  setInputFilters(inputFilters: Array<InputFilter>): InputDialogBuilder
        {
            builder.setFilters(inputFilters)
            return this
        }

        /**
         * Null is passed straight through to setOnTextChanged, so callers may clear a validator
         * with it.
         */
        fun  setValidator(validator: ((CharSequence?) -> Unit)?): InputDialogBuilder {
            builder.setOnTextChanged(validator)
            return  this
        }

    }

    /**
     * Exposes no addButton or cancel setter, so the close button enabled in init cannot be turned
     * off through this facade.
     */
    class ClickImageDialogBuilder(context: Context) {
        private val builder: ImageDialogProvider.ImageBuilder
        = ImageDialogProvider.ImageBuilder(context)

        init {
            builder.setOrientation(LinearLayout.HORIZONTAL)
            builder.setCloseButtonEnabled(true)
        }

        fun  setImage(imageDrawable: Drawable) : ClickImageDialogBuilder
        {
            builder.setImageDrawable(imageDrawable)
            return this
        }

        fun  build() : HMUIAlertDialog
        {
            return builder.build()
        }

        fun  setImageClickListener(imageClickListener: View.OnClickListener) : ClickImageDialogBuilder
        {
            builder.setImageClickListener(imageClickListener)
            return this
        }

    }

    /**
     * Same surface as InputDialogBuilder but over EditTextDialog.EditTextBuilder; there is no
     * setHint or setCancelable, so the close button from init always stays enabled.
     */
    class EditTextDialogBuilder(context: Context) {
        private val builder: EditTextDialog.EditTextBuilder = EditTextDialog.EditTextBuilder(context)

        init {
            builder.setOrientation(LinearLayout.HORIZONTAL)
            builder.setCloseButtonEnabled(true)
        }

        fun setValidator(validator: ((CharSequence?) -> Unit)?): EditTextDialogBuilder {
            // Null is forwarded unchanged to textChangedCallback.
            builder.textChangedCallback(validator)
            return  this
        }

        fun addTextChangedListener(textWatcher: TextWatcher): EditTextDialogBuilder {
            builder.addWatcher(textWatcher)
            return  this
        }

        fun setMaxLength(maxLength: Int): EditTextDialogBuilder {
            builder.maxLength(maxLength)
            return  this
        }

        /**
         * The value, despite the parameter name, is the line count forwarded to singleLine.
         */
        fun setMinLines(maxLength: Int): EditTextDialogBuilder {
            builder.singleLine(maxLength)
            return  this
        }

        /**
         * The text is forwarded to the wrapped hint.
         */
        fun setText(charSequence: CharSequence): EditTextDialogBuilder {
            builder.hint(charSequence)
            return  this
        }

        fun setMessage(charSequence: CharSequence): EditTextDialogBuilder {
            // The message text goes to the wrapped setTitle.
            builder.setTitle(charSequence)
            return  this
        }

        fun setEditable(charSequence: Editable): EditTextDialogBuilder {
            builder.editable(charSequence)
            return  this
        }

        fun setInputType(type: Int): EditTextDialogBuilder {
            builder.inputType(type)
            return  this
        }

        fun setInputFilters(inputFilters: Array<InputFilter>): EditTextDialogBuilder {
            builder.filters(inputFilters)
            return  this
        }

        fun build(): HMUIAlertDialog {
            return builder.build()
        }

        fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): EditTextDialogBuilder {
            builder.addButton(hmuiButton)
            return  this
        }

    }

    /**
     * Facade over MessageDialog.MessageBuilder with the close button off by default.
     */
    class MessageDialogBuilder(context: Context) {
        private val builder: MessageDialog.MessageBuilder
                = MessageDialog.MessageBuilder(context)

        init {
            builder.setOrientation(LinearLayout.HORIZONTAL)
            builder.setCloseButtonEnabled(false)
        }

        /**
         * Forwards to the wrapped setCancelable, which is a separate setting from the close-button
         * flag touched by setCanceledOnTouchOutside.
         */
        fun  setCancelable(cancelable: Boolean) : MessageDialogBuilder
        {
            builder.setCancelable(cancelable)
            return  this
        }

        /**
         * Toggles the close-button flag that init set to false.
         */
        fun  setCanceledOnTouchOutside(cancel: Boolean) : MessageDialogBuilder
        {
            builder.setCloseButtonEnabled(cancel)
            return  this
        }

        /**
         * The title goes to the wrapped setText while setMessage goes to setTitle, so setting both
         * fills two different wrapped fields.
         */
        fun  setTitle(charSequence: CharSequence) : MessageDialogBuilder
        {
            builder.setText(charSequence)
            return  this
        }

        fun  setMessage(charSequence: CharSequence) : MessageDialogBuilder
        {
            builder.setTitle(charSequence)
            return  this
        }


        fun  addButton(hmuiButton: IDialogContentProvider.DialogConfig) : MessageDialogBuilder
        {
            builder.addButton(hmuiButton)
            return  this
        }

        fun build() : HMUIAlertDialog {
            return builder.build()
        }
    }

    /**
     * Vertical layout with the close button off, and no setter here can turn it back on.
     */
    class IconDialogBuilder(context: Context) {
        private val builder: TitleImageDialog.TitleImageBuilder = TitleImageDialog.TitleImageBuilder(context)

        init {
            builder.setOrientation(LinearLayout.VERTICAL)
            builder.setCloseButtonEnabled(false)
        }
        
        fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): IconDialogBuilder {
            builder.addButton(hmuiButton)
            return  this
        }

        fun setImage(imageDrawable: Drawable): IconDialogBuilder {
            // The drawable is forwarded unchanged to setImage.
            builder.setImage(imageDrawable)
            return  this
        }

        fun setMessage(charSequence: CharSequence): IconDialogBuilder {
            // The message text goes to the wrapped setTitle.
            builder.setTitle(charSequence)
            return this
        }

        fun build(): HMUIAlertDialog {
            return  builder.build()
        }
    }

    /**
     * Same wrapped type as MessageDialogBuilder, but laid out vertically with the close button
     * enabled by default.
     */
    class CancelableDialogBuilder(context: Context) {
        private val builder: MessageDialog.MessageBuilder = MessageDialog.MessageBuilder(context)

        init {
            builder.setOrientation(LinearLayout.VERTICAL)
            builder.setCloseButtonEnabled(true)
        }


        fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): CancelableDialogBuilder {
            builder.addButton(hmuiButton)
            return  this
        }

        fun setTitle(charSequence: CharSequence): CancelableDialogBuilder {
            builder.setText(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): CancelableDialogBuilder {
            builder.setTitle(charSequence)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.build()
        }

        /**
         * Forwards to the wrapped setCancelable; the close-button flag is changed only by
         * setCanceledOnTouchOutside.
         */
        fun setCancelable(cancelable: Boolean): CancelableDialogBuilder {
            builder.setCancelable(cancelable)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): CancelableDialogBuilder {
            builder.setCloseButtonEnabled(cancel)
            return this
        }
    }

    /**
     * 具有标题和描述内容的文本型Dialog Builder
     */
    class TextDialogBuilder(context: Context) {
        /**
         * Set up exactly like MessageDialogBuilder: same wrapped type, horizontal, close button
         * off, and the same setter-to-method mapping.
         */
        private val builder: MessageDialog.MessageBuilder = MessageDialog.MessageBuilder(context)

        init {
            builder.setOrientation(LinearLayout.HORIZONTAL)
            builder.setCloseButtonEnabled(false)
        }

        fun setTitle(charSequence: CharSequence): TextDialogBuilder {
            // Title goes to setText, message below goes to setTitle.
            builder.setText(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): TextDialogBuilder {
            builder.setTitle(charSequence)
            return this
        }

        fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): TextDialogBuilder {
            builder.addButton(hmuiButton)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.build()
        }

        fun setCancelable(cancelable: Boolean): TextDialogBuilder {
            builder.setCancelable(cancelable)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): TextDialogBuilder {
            builder.setCloseButtonEnabled(cancel)
            return this
        }
    }

    /**
     * 具有标题和按钮的单一内容Dialog Builder
     */
    class SingleButtonDialogBuilder(context: Context) {
        /**
         * Has no title setter; only the message, buttons and close-button flag can be set.
         */
        private val builder: MessageDialog.MessageBuilder = MessageDialog.MessageBuilder(context)

        init {
            builder.setOrientation(LinearLayout.HORIZONTAL)
            builder.setCloseButtonEnabled(false)
        }

        fun setMessage(charSequence: CharSequence): SingleButtonDialogBuilder {
            // The message text goes to the wrapped setTitle.
            builder.setTitle(charSequence)
            return this
        }

        fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): SingleButtonDialogBuilder {
            // Forwards each call unchanged.
            builder.addButton(hmuiButton)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.build()
        }

        /**
         * Unlike MessageDialogBuilder, cancelable here drives the close-button flag rather than a
         * cancel setting.
         */
        fun setCancelable(cancelable: Boolean): SingleButtonDialogBuilder {
            builder.setCloseButtonEnabled(cancelable)
            return this
        }
    }

    /**
     * Facade over AlertDialogProvider5.TextDialogBuilder, horizontal with the close button off by
     * default.
     */
    class DualButtonDialogBuilder(context: Context) {
        private val builder: AlertDialogProvider5.TextDialogBuilder = AlertDialogProvider5.TextDialogBuilder(context)

        init {
            builder.setOrientation(LinearLayout.HORIZONTAL)
            builder.setCloseButtonEnabled(false)
        }

        fun setTitle(charSequence: CharSequence): DualButtonDialogBuilder {
            builder.setTitle(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): DualButtonDialogBuilder {
            // The message is forwarded to setContentText.
            builder.setContentText(charSequence)
            return this
        }

        /**
         * Both labels and the single listener are forwarded together to setProtocol, so one
         * listener receives the clicks for both.
         */
        fun setButtons(first: CharSequence, last: CharSequence, onClickListener: View.OnClickListener): DualButtonDialogBuilder {
            builder.setProtocol(first, last, onClickListener)
            return this
        }

        fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): DualButtonDialogBuilder {
            builder.addButton(hmuiButton)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.build()
        }

        /**
         * Drives the close-button flag set to false in init.
         */
        fun setCancelable(cancelable: Boolean): DualButtonDialogBuilder {
            builder.setCloseButtonEnabled(cancelable)
            return this
        }
    }

    /**
     * Here setTitle and setMessage forward to the wrapped methods of the same name.
     */
    class TitleMessageImageDialogBuilder(context: Context) {
        private val builder: TitleMessageImageDialog.TitleMessageImageBuilder
                = TitleMessageImageDialog.TitleMessageImageBuilder(context)

        init {
            builder.setOrientation(LinearLayout.HORIZONTAL)
            builder.setCloseButtonEnabled(false)
        }

        fun setMessage(charSequence: CharSequence): TitleMessageImageDialogBuilder {
            builder.setMessage(charSequence)
            return this
        }

        fun setTitle(charSequence: CharSequence): TitleMessageImageDialogBuilder {
            builder.setTitle(charSequence)
            return this
        }

        fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): TitleMessageImageDialogBuilder {
            builder.addButton(hmuiButton)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.build()
        }

        fun setImage(imageDrawable: Drawable): TitleMessageImageDialogBuilder {
            builder.setImage(imageDrawable)
            return this
        }

        /**
         * Forwards to the wrapped setCancelable; setCanceledOnTouchOutside below is what changes
         * the close-button flag.
         */
        fun setCancelable(cancelable: Boolean): TitleMessageImageDialogBuilder {
            builder.setCancelable(cancelable)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): TitleMessageImageDialogBuilder {
            builder.setCloseButtonEnabled(cancel)
            return this
        }
    }


    /**
     * Wraps CustomViewProvider.CustomViewBuilder; the caller supplies the whole content view.
     */
    class CustomViewDialogBuilder(context: Context) {
        private val builder: CustomViewProvider.CustomViewBuilder
        = CustomViewProvider.CustomViewBuilder(context)

        init {
            builder.setOrientation(LinearLayout.HORIZONTAL)
            builder.setCloseButtonEnabled(false)
        }

        fun setContentView(contentView: View): CustomViewDialogBuilder {
            // The view object itself is handed over, not a copy.
            builder.setCustomView(contentView)
            return this
        }

        fun setMessage(charSequence: CharSequence): CustomViewDialogBuilder {
            builder.setTitle(charSequence)
            return this
        }

        fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): CustomViewDialogBuilder {
            builder.addButton(hmuiButton)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.build()
        }

        /**
         * Drives the close-button flag that init set to false.
         */
        fun setCancelable(cancelable: Boolean): CustomViewDialogBuilder {
            builder.setCloseButtonEnabled(cancelable)
            return this
        }

    }

    /**
     * Same wrapped type as TitleMessageImageDialogBuilder, but with full width enabled and with
     * title and message routed crosswise.
     */
    class ImageTitleDialogBuilder(context: Context) {
        private val builder: TitleMessageImageDialog.TitleMessageImageBuilder
                = TitleMessageImageDialog.TitleMessageImageBuilder(context)

        init {
            builder.setOrientation(LinearLayout.HORIZONTAL)
            builder.setCloseButtonEnabled(false)
            // The only facade in this file that enables setFillWidth.
            builder.setFillWidth(true)
        }

        fun setTitle(charSequence: CharSequence): ImageTitleDialogBuilder {
            // Title text goes to the wrapped setMessage.
            builder.setMessage(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): ImageTitleDialogBuilder {
            // Message text goes to the wrapped setTitle.
            builder.setTitle(charSequence)
            return this
        }

        fun setImage(imageDrawable: Drawable): ImageTitleDialogBuilder {
            builder.setImage(imageDrawable)
            return this
        }

        fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): ImageTitleDialogBuilder {
            builder.addButton(hmuiButton)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.build()
        }

        /**
         * Forwards to the wrapped setCancelable; this facade has no setter for the close-button
         * flag, so it stays off.
         */
        fun setCancelable(cancelable: Boolean): ImageTitleDialogBuilder {
            builder.setCancelable(cancelable)
            return this
        }
    }

    /**
     * Facade over WebDialog.WebBuilder, horizontal with the close button off by default.
     */
    class UrlDialogBuilder(context: Context) {
        private val builder: WebDialog.WebBuilder
                = WebDialog.WebBuilder(context)

        init {
            builder.setOrientation(LinearLayout.HORIZONTAL)
            builder.setCloseButtonEnabled(false)
        }

        fun setUrl(url: String): UrlDialogBuilder {
            // The string is forwarded unchanged to url.
            builder.url(url)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.build()
        }

        fun setTag(tag: String?): UrlDialogBuilder {
            // The nullable tag is forwarded to userAgent, so null passes through as is.
            builder.userAgent(tag)
            return this
        }

        fun setCancelable(cancelable: Boolean): UrlDialogBuilder {
            builder.setCloseButtonEnabled(cancelable)
            return this
        }

        fun setTextColorRes(@ColorRes color: Int): UrlDialogBuilder {
            builder.backgroundColor(color)
            return this
        }
    }

    /**
     * Facade over TextImageDialog.TextImageBuilder, horizontal with the close button off by
     * default.
     */
    class ContentDialogBuilder(context: Context) {
        private val builder: TextImageDialog.TextImageBuilder = TextImageDialog.TextImageBuilder(context)

        init {
            builder.setOrientation(LinearLayout.HORIZONTAL)
            builder.setCloseButtonEnabled(false)
        }

        fun setTitle(charSequence: CharSequence): ContentDialogBuilder {
            // Title goes to the wrapped text, while setMessage goes to setTitle.
            builder.text(charSequence)
            return this
        }

        fun setMessage(charSequence: CharSequence): ContentDialogBuilder {
            builder.setTitle(charSequence)
            return this
        }

        fun setImage(imageDrawable: Drawable): ContentDialogBuilder {
            // The drawable is forwarded to imageDrawable.
            builder.imageDrawable(imageDrawable)
            return this
        }

        fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): ContentDialogBuilder {
            builder.addButton(hmuiButton)
            return this
        }

        fun build(): HMUIAlertDialog {
            return builder.build()
        }

        /**
         * Drives the close-button flag set to false in init.
         */
        fun setCancelable(cancelable: Boolean): ContentDialogBuilder {
            builder.setCloseButtonEnabled(cancelable)
            return this
        }
    }

    companion object {
        /**
         * Casts the tag under R.id.hmui_tag_dialog with a non-null `as`, so it throws if the tag
         * is missing or holds another type.
         */
        @JvmStatic
        fun getDialog(view: View): HMUIAlertDialog {
            return view.getTag(R.id.hmui_tag_dialog) as HMUIAlertDialog
        }

        /**
         * Does the same lookup and cast as getDialog, then dismisses the dialog, so it throws in
         * the same cases.
         */
        @JvmStatic
        fun dismiss(view: View) {
            (view.getTag(R.id.hmui_tag_dialog) as HMUIAlertDialog).dismiss()
        }

    }



}
