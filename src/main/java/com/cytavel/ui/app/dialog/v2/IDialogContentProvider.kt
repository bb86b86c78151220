/*
 * Declares the contract that a dialog body provider meets, along with the shared tag strings and
 * settings it uses. Implementations receive the root and its three containers in initViews and
 * supply title, close, content and bottom views from the create methods; per the docs, a null
 * return means that area is not loaded. adjustLayout fits the assembled views into the root.
 * Providers mark key views with the tag constants so findViewByTag can return them to callers.
 * ViewTag and ButtonType are source-only annotations that limit which strings and ints lint
 * accepts for tagged parameters.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.IntDef
import androidx.annotation.StringDef
import com.cytavel.ui.util.DialogDefaults

interface IDialogContentProvider {

    /**
     * With source retention, lint checks the tags where they are passed, and the annotation does
     * not exist at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(CLOSE_TAG, TITLE_TAG, CONTENT_EDIT_TEXT_TAG_2, CONTENT_TEXT_TAG, PROTOCOL_TAG, CONTENT_WEB_TAG, BUTTON_TAG, BUTTON_1_TAG, BUTTON_2_TAG, BUTTON_3_TAG, BUTTON_4_TAG, BUTTON_5_TAG)
    annotation class ViewTag


    /**
     * 初始化必要的view
     *
     * @param rootView 弹框的根目录view
     * @param topContainer 弹框的title+close区域
     * @param contentContainer 弹框的内容区域
     * @param bottomContainer 弹框的底部按钮区域
     */
    fun initViews(context: Context, dialog: HMUIAlertDialog, rootView: RelativeLayout, topContainer: FrameLayout, contentContainer: FrameLayout, bottomContainer: FrameLayout)

    /**
     * 创建内容部分的view
     *
     * @return 如果为空，则加载不出来
     */
    fun createContentView(context: Context): View?

    /**
     * 创建底部操作组件views
     *
     * @return 如果为空，则加载不出来
     */
    fun createBottomView(context: Context): View?

    /**
     * 创建关闭view
     */
    fun createCloseView(context: Context): View?

    /**
     * 布局变化时调整整个布局的位置
     */
    fun adjustLayout(context: Context, rootView: RelativeLayout, titleView: View?, closeView: View?, contentView: View?, bottomView: View?)

    /**
     * 创建标题区域view
     */
    fun createTitleView(context: Context): View?

    fun <T : View> findViewByTag(@ViewTag tag: String): T?

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(TYPE_SINGLE, TYPE_DOUBLE)
    annotation class ButtonType


    companion object Tags {
        const val CLOSE_TAG = "tag_button_close"//关闭按钮
        const val TITLE_TAG = "tag_title_text_view"//标题
        const val CONTENT_TEXT_TAG = "tag_content_text_view"//内容-文本框
        const val PROTOCOL_TAG = "tag_content_protocol_view"//内容-协议
        const val CONTENT_EDIT_TEXT_TAG = "tag_content_edit_text_view"//内容-输入框
        const val CONTENT_WEB_TAG = "tag_content_web_view"//内容-H5

        /**
         * Holds the same string as CONTENT_EDIT_TEXT_TAG, so a lookup under either name finds the
         * same tagged view.
         */
        const val CONTENT_EDIT_TEXT_TAG_2 = "tag_content_edit_text_view"
        const val BUTTON_TAG = "tag_button"
        const val BUTTON_1_TAG = "tag_button_1"
        const val BUTTON_2_TAG = "tag_button_2"
        const val BUTTON_3_TAG = "tag_button_3"
        const val BUTTON_4_TAG = "tag_button_4"
        const val BUTTON_5_TAG = "tag_button_5"

        const val TYPE_SINGLE = 0
        const val TYPE_DOUBLE = 1
    }

    class DialogConfig {

        /**
         * Under the ButtonType lint check, buttonType accepts only TYPE_SINGLE or TYPE_DOUBLE.
         */
        @ButtonType
        var buttonType=TYPE_SINGLE//按钮个数，TYPE_SINGLE为一个按钮，TYPE_DOUBLE为左右2个按钮

        var cancelable = false //是否允许点击Dialog区域外关闭，默认false

        var showClose = true   //是否显示关闭按钮，默认true

        var title: CharSequence = ""//标题

        var closeClickListener: View.OnClickListener? = null

        var titleSize = 40

        var contentSize = 16

        var titleColor = DialogDefaults.TITLE_COLOR

        var contentColor = DialogDefaults.CONTENT_COLOR

    }
}
