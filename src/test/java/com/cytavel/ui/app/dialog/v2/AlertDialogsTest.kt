package com.cytavel.ui.app.dialog.v2

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.ui.R
import com.cytavel.ui.app.dialog.HMUIShareDialog
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.widget.HMUIShareView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AlertDialogsTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun <T : View> Dialog.tagged(tag: String): T? = window!!.decorView.findViewWithTag(tag)

    private fun button(title: String, type: Int, onClick: (View) -> Unit) = IDialogContentProvider.DialogConfig().apply {
        this.title = title
        buttonType = type
        closeClickListener = View.OnClickListener { onClick(it) }
    }

    /** Built the way the payments build their card-disabled dialog (AlertDialogs on the v22 contents). */
    @Test
    fun simpleDialogShowsItsTextsAndAButtonClickReachesTheCallerThenCloses() {
        var clicked: View? = null
        val dialog = AlertDialogs.SimpleDialogBuilderV2(activity)
            .setCanceledOnTouchOutside(true)
            .setCancelable(false)
            .setMessage("Card disabled")
            .setTitle("Choose another card")
            .addButton(button("OK", 1) { clicked = it })
            .addButton(button("Unbind", 0) {})
            .build()
        dialog.show()

        assertEquals("Card disabled", dialog.tagged<TextView>(IDialogContentProvider.TITLE_TAG)!!.text.toString())
        assertEquals("Choose another card", dialog.tagged<TextView>(IDialogContentProvider.CONTENT_TEXT_TAG)!!.text.toString())
        assertEquals("Unbind", dialog.tagged<TextView>(IDialogContentProvider.BUTTON_2_TAG)!!.text.toString())
        assertNotNull(dialog.tagged(IDialogContentProvider.CLOSE_TAG))
        // setCancelable(false) reaches the window: back does not close the dialog
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        dialog.tagged<View>(IDialogContentProvider.BUTTON_1_TAG)!!.performClick()
        assertSame(dialog, AlertDialogs.getDialog(clicked!!))
        assertFalse(dialog.isShowing)
    }

    /** The v2 builders of DialogUtils: the length limit (10 by default) is the first filter, and the validator sees each edit. */
    @Test
    fun inputDialogCutsTextToItsMaxLengthAndReportsEdits() {
        val seen = mutableListOf<String>()
        val dialog = DialogUtils.InputDialogBuilder(activity)
            .setMessage("Bike number")
            .setValidator { seen += it.toString() }
            .addButton(button("OK", 0) { DialogUtils.dismiss(it) })
            .build()
        dialog.show()

        val input = dialog.tagged<EditText>(IDialogContentProvider.CONTENT_EDIT_TEXT_TAG)!!
        input.setText("HB1234567890")
        assertEquals("HB12345678", input.text.toString())
        assertEquals("HB12345678", seen.last())

        dialog.tagged<View>(IDialogContentProvider.BUTTON_1_TAG)!!.performClick()
        assertFalse(dialog.isShowing)
    }

    /** AlertDialogs' input dialog on the v22 content: each build cuts the text to the length set last. */
    @Test
    fun alertInputDialogCutsTextToTheLengthSetForEachBuild() {
        val builder = AlertDialogs.InputDialogBuilder(activity).setMaxLength(4)
        val first = builder.build().apply { show() }
        val firstInput = first.tagged<EditText>(IDialogContentProvider.CONTENT_EDIT_TEXT_TAG)!!
        firstInput.setText("HB1234567890")
        assertEquals("HB12", firstInput.text.toString())
        first.dismiss()

        val second = builder.setMaxLength(8).build().apply { show() }
        val secondInput = second.tagged<EditText>(IDialogContentProvider.CONTENT_EDIT_TEXT_TAG)!!
        secondInput.setText("HB1234567890")
        assertEquals("HB123456", secondInput.text.toString())
    }

    @Test
    fun eachContentKindShowsItsContentView() {
        val image = ColorDrawable(0xFF0088FF.toInt())
        val custom = TextView(activity)
        val kinds: List<Pair<() -> HMUIAlertDialog, String>> = listOf(
            { DialogUtils.MessageDialogBuilder(activity).setTitle("t").setMessage("m").build() } to IDialogContentProvider.CONTENT_TEXT_TAG,
            { DialogUtils.EditTextDialogBuilder(activity).setText("hint").build() } to IDialogContentProvider.CONTENT_EDIT_TEXT_TAG,
            { DialogUtils.ClickImageDialogBuilder(activity).setImage(image).build() } to IDialogContentProvider.CONTENT_EDIT_TEXT_TAG,
            { DialogUtils.IconDialogBuilder(activity).setImage(image).setMessage("m").build() } to IDialogContentProvider.CONTENT_EDIT_TEXT_TAG,
            { DialogUtils.TitleMessageImageDialogBuilder(activity).setTitle("t").setMessage("m").setImage(image).build() } to IDialogContentProvider.CONTENT_TEXT_TAG,
            { DialogUtils.ContentDialogBuilder(activity).setTitle("t").setImage(image).build() } to IDialogContentProvider.CONTENT_TEXT_TAG,
            { DialogUtils.DualButtonDialogBuilder(activity).setTitle("t").setMessage("m").setButtons("I agree to ", "the terms", View.OnClickListener {}).build() } to IDialogContentProvider.PROTOCOL_TAG,
            { DialogUtils.CustomViewDialogBuilder(activity).setContentView(TextView(activity).apply { tag = "mine" }).build() } to "mine",
            { DialogUtils.UrlDialogBuilder(activity).setUrl("about:blank").build() } to IDialogContentProvider.CONTENT_WEB_TAG,
            { AlertDialogs.ImageDialogBuilder(activity).setIcon(image).setTitle("t").build() } to IDialogContentProvider.CONTENT_TEXT_TAG,
            { AlertDialogs.ClickableImageDialogBuilder(activity).setImageDrawable(image).build() } to IDialogContentProvider.CONTENT_EDIT_TEXT_TAG,
            { AlertDialogs.ButtonsDialogBuilder(activity).setTitle("t").setMessage("m").setButtons("a", "b", View.OnClickListener {}).build() } to IDialogContentProvider.PROTOCOL_TAG,
            { AlertDialogs.InputDialogBuilder(activity).setHint("h").build() } to IDialogContentProvider.CONTENT_EDIT_TEXT_TAG,
            { AlertDialogs.ContentInputDialogBuilder(activity).setContentText("c").setText(SpannableStringBuilder("x")).build() } to IDialogContentProvider.CONTENT_EDIT_TEXT_TAG,
            { AlertDialogs.ListDialogBuilder(activity).setTitle("t").setIcon(image).build() } to IDialogContentProvider.CONTENT_TEXT_TAG,
            { AlertDialogs.IconDialogBuilder(activity).setIcon(image).setMessage("m").build() } to IDialogContentProvider.CONTENT_EDIT_TEXT_TAG,
            { AlertDialogs.ViewDialogBuilder(activity).setContentView(custom.apply { tag = "view" }).build() } to "view",
            { AlertDialogs.WebDialogBuilder(activity).setUrl("about:blank").build() } to IDialogContentProvider.CONTENT_WEB_TAG,
        )
        kinds.forEachIndexed { i, (build, tag) ->
            val dialog = build()
            dialog.show()
            assertNotNull("kind $i has no view tagged $tag", dialog.tagged(tag))
            dialog.dismiss()
        }
    }

    @Test
    fun loadingDialogShowsItsTipAndHidesAnEmptyOne() {
        val dialog = LoadingDialog.LoadingDialogBuilder(activity).withTipWord("Paying").create()
        dialog.show()
        assertEquals("Paying", dialog.findViewById<TextView>(R.id.tv_tip)!!.text.toString())
        val empty = LoadingDialog.LoadingDialogBuilder(activity).withTipWord("").create()
        assertEquals(View.GONE, empty.findViewById<TextView>(R.id.tv_tip)!!.visibility)
    }

    @Test
    fun shareDialogHandsTheTappedTypeToItsListener() {
        var picked: ShareType? = null
        val dialog = HMUIShareDialog.Builder(activity)
            .withItemClickListener(object : HMUIShareDialog.OnItemClickListener {
                override fun onItemClick(view: View, shareType: ShareType) {
                    picked = shareType
                    HMUIShareDialog.dismiss(view)
                }
            })
            .create(listOf(ShareType.WECHAT, ShareType.WEIBO))
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        val shareView = dialog.findViewById<HMUIShareView>(R.id.shareView)!!
        val row = shareView.getChildAt(0) as android.view.ViewGroup
        row.getChildAt(1).performClick()

        assertEquals(ShareType.WEIBO, picked)
        assertFalse(dialog.isShowing)
    }
}
