package com.cytavel.ui.widget

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.cytavel.ui.R
import com.cytavel.ui.partiaload.HMUIChrysanthemumView
import com.cytavel.ui.selectable.HMUISelectableFrameLayout
import com.cytavel.ui.spotlight.SpotLightView
import com.cytavel.ui.view.HMUIBadge
import com.cytavel.ui.view.HMUICheckBox
import com.cytavel.ui.view.HMUICheckBoxLoading
import com.cytavel.ui.view.HMUILabel
import com.cytavel.ui.view.HMUISwitch
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.xtablayout.HMUITabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WidgetsTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun everyWidgetShowsWithItsLayout() {
        val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(ScrollView(activity).apply { addView(column) })
        val widgets = listOf(
            HMUITopBar(activity), HMUITopBarNew(activity), HMUISearchBar(activity), HMUIEmptyView(activity),
            HMUIStateView(activity), HMUIBadge(activity), HMUILabel(activity), HMUICheckBox(activity),
            HMUICheckBoxLoading(activity), HMUISwitch(activity), HMUITabLayout(activity), HMUIButton2(activity),
            HMUIFillButton(activity), HMUIStrokeButton(activity), HMUIPartClickView(activity), HMUIShareView(activity),
            HMUIShadowLayout(activity).apply { addView(TextView(activity).apply { text = "in a card" }) },
            HMUIChrysanthemumView(activity), HMUISelectableFrameLayout(activity), SpotLightView(activity)
        )
        widgets.forEach { column.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)) }
        shadowOf(Looper.getMainLooper()).idle()

        widgets.forEach { assertTrue("${it.javaClass.simpleName} was not laid out", it.isLaidOut) }
    }

    /** As the payment pages declare it: title and dark theme from XML, the back arrow finishing the page. */
    @Test
    fun topBarTakesItsXmlAttributesAndReportsTheBackTap() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.hmui_topBarTitle, "Payment methods")
            .addAttribute(R.attr.hmui_rightText, "Edit")
            .addAttribute(R.attr.hmui_themeStyle, "1")
            .build()
        val bar = HMUITopBarNew(activity, attrs)
        var backs = 0
        bar.setOnLeftClickListener { backs++ }

        val title = bar.findViewById<TextView>(R.id.title_tv)!!
        assertEquals("Payment methods", title.text.toString())
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals(activity.getColor(R.color.hmui_config_color_white), title.currentTextColor)
        assertEquals(View.VISIBLE, bar.findViewById<TextView>(R.id.right_tv)!!.visibility)
        bar.findViewById<ImageView>(R.id.left_iv)!!.performClick()
        assertEquals(1, backs)
    }

    @Test
    fun switchTurnedOnKeepsItsThumbOnTheRightWhenLaidOutAgain() {
        val switch = HMUISwitch(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(switch) })
        shadowOf(Looper.getMainLooper()).idle()

        switch.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        switch.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(HMUISwitch.dpToPx(activity, 21f), switch.getChildAt(1).left)
    }

    @Test
    fun labelTakesTheTextColorOfTheColorStyleSetLast() {
        val label = HMUILabel(activity)
        label.setColorStyle(1)
        label.setColorStyle(0)
        assertEquals(activity.getColor(R.color.hmui_label_text_color_white), label.currentTextColor)
    }

    @Test
    fun stateViewShowsItsTextsAndReportsTheFillButton() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.hmui_stateView_fillBtnText, "Refresh").build()
        val state = HMUIStateView(activity, attrs)
        var refreshes = 0
        state.setOnFillBtnClickListener { refreshes++ }
        state.setDescText("No network")
        state.setTitleText(" ")

        assertEquals("No network", state.findViewById<TextView>(R.id.descTv)!!.text.toString())
        assertEquals(View.GONE, state.findViewById<TextView>(R.id.titleTv)!!.visibility)
        state.findViewById<View>(R.id.fillBtn)!!.performClick()
        assertEquals(1, refreshes)
    }

    @Test
    fun selectableLayoutFadesWhilePressed() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.hmui_selectableAlphaEnable, "true")
            .addAttribute(R.attr.hmui_selectablePressedAlpha, "0.5")
            .build()
        val layout = HMUISelectableFrameLayout(activity, attrs)
        activity.setContentView(layout)

        layout.isPressed = true
        assertEquals(0.5f, layout.alpha)
        layout.isPressed = false
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1f, layout.alpha)
    }

    @Test
    fun toastWithIconKeepsSixCharactersAndSkipsTheSameToastWithinTwoSeconds() {
        HMUIToast.showSuccess(activity, "Payment done!")
        val shown = ShadowToast.getLatestToast()
        assertEquals("Paymen", shown.view!!.findViewById<TextView>(R.id.tv_tip)!!.text.toString())

        HMUIToast.showSuccess(activity, "Payment done!")
        assertEquals(1, ShadowToast.shownToastCount())
        HMUIToast.showDefault(activity, "Saved")
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("Saved", (ShadowToast.getLatestToast().view as TextView).text.toString())
    }
}
