/*
 * Builds a grid of share targets, each an icon above a label, and fits as many per row as the
 * screen width allows. setData picks a column count, derives the gap between cells and the left
 * offset that centers a row, then addRows creates one horizontal LinearLayout per row and fills it
 * through createShareItem. Gap limits, row spacing and the column cap come from XML attributes
 * read once in init. Tapping a cell passes its ShareType to the listener set through
 * setOnShareItemViewClickListener, which is read at tap time.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.common.utils.HBDeviceUtil
import com.cytavel.ui.R
import com.cytavel.ui.model.entity.ShareType

/**
 * 分享View
 */
class HMUIShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnShareItemClickListener {
        fun onItemClick(shareType: ShareType)
    }

    private var maxRowViewNum = 4
    private var maxHorizontalMargin = 0
    private var minHorizontalMargin = 0
    private var verticalMargin = 0
    private var itemClickListener: OnShareItemClickListener? = null

    /**
     * Device width, not this view's measured width, so all column and offset math assumes the view
     * spans the whole screen.
     */
    private val screenWidth by lazy { HBDeviceUtil.getDeviceSize(context).x }
    /**
     * Fixed width of every cell; the same value is subtracted once per column when computing
     * leftover width.
     */
    private val childViewSize by lazy { context.resources.getDimensionPixelSize(R.dimen.hmui_size_64dp) }

    init {
        orientation = VERTICAL
        readAttributes(context, attrs)
        // Fires on the first global layout and then unregisters, so width and height are forced
        // only once; the existing params are changed in place.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        })
    }

    fun setOnShareItemViewClickListener(listener: OnShareItemClickListener?) {
        this.itemClickListener = listener
    }

    fun setData(list: List<ShareType>) {
        val totalCount = list.size
        // An empty list returns before removeAllViews, so rows from an earlier call stay on
        // screen.
        if (totalCount == 0) return

        removeAllViews()
        // Columns start at the smaller of the cap and the item count, e.g. 2 items with a cap of 4
        // give 2 columns.
        var rowMaxViewNum = maxRowViewNum
        if (totalCount < rowMaxViewNum) {
            rowMaxViewNum = totalCount
        }
        // 计算去掉子View后的剩余宽度
        var remainingWidth = calcRemainingWidth(rowMaxViewNum)
        // 计算出View间的间隔
        var minMargin = calcHorizontalMargin(remainingWidth, rowMaxViewNum)

        // 如果间隔小于给定最小间隔，则减少一列后再重新计算
        if (minMargin < minHorizontalMargin) {
            // Drops one column at a time until the gap reaches the minimum; e.g. width 1080, cell
            // 192, min 60: 5 columns leave 120 and a gap of 120 / 6 = 20, so 4 columns leave 312
            // and a gap of 312 / 5 = 62, which passes.
            while (minMargin < minHorizontalMargin) {
                rowMaxViewNum--
                remainingWidth = calcRemainingWidth(rowMaxViewNum)
                minMargin = calcHorizontalMargin(remainingWidth, rowMaxViewNum)
            }
        } else if (minMargin > maxHorizontalMargin) {
            // Capping the gap leaves extra width that calcStartOffset pushes to the sides; e.g. 2
            // cells leave 696, the gap of 232 is cut to a max of 180, and the offset becomes (696
            // - 180) / 2 = 258.
            minMargin = maxHorizontalMargin
        }
        val leftRightMargin = calcStartOffset(remainingWidth, minMargin, rowMaxViewNum)
        addRows(leftRightMargin, rowMaxViewNum, totalCount, minMargin, list)
        requestLayout()
    }

    private fun addRows(
        leftRightMargin: Int,
        rowMaxViewNum: Int,
        totalCount: Int,
        minHorizontalMargin: Int,
        list: List<ShareType>
    ) {
        // Row count is the ceiling of items over columns, e.g. 7 items in 4 columns give 2 rows.
        val totalPage =
            if (totalCount % rowMaxViewNum == 0) totalCount / rowMaxViewNum else totalCount / rowMaxViewNum + 1
        if (totalPage <= 0) return
        var currentPosition = 0
        for (row in 0 until totalPage) {
            val rowLayout = LinearLayout(context)
            rowLayout.orientation = HORIZONTAL
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Rows are spaced by verticalMargin; the last row instead gets a fixed 16dp bottom
            // margin.
            layoutParams.bottomMargin = if (row != totalPage - 1) {
                verticalMargin
            } else {
                rowLayout.context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp)
            }
            rowLayout.layoutParams = layoutParams

            // 第二段循环，循环每一行的每一列
            val columnEndIndex = currentPosition + rowMaxViewNum
            // Clamps the final row, e.g. with 7 items and 4 columns the second row covers
            // positions 4 to 6.
            val maxColumnIndex = if (columnEndIndex > totalCount) {
                totalCount
            } else {
                columnEndIndex
            }
            for (realPosition in currentPosition until maxColumnIndex) {
                rowLayout.addView(
                    createShareItem(
                        realPosition,
                        rowMaxViewNum,
                        leftRightMargin,
                        minHorizontalMargin,
                        list[realPosition]
                    )
                )
            }
            addView(rowLayout)
            currentPosition += rowMaxViewNum
        }
    }

    private fun createShareItem(
        innerIndex: Int,
        rowMaxViewNum: Int,
        leftRightMargin: Int,
        minHorizontalMargin: Int,
        data: ShareType
    ): LinearLayout {
        val childView = LinearLayout(context)
        childView.setOnClickListener {
            itemClickListener?.onItemClick(data)
        }
        childView.orientation = VERTICAL
        val layoutParams =
            LayoutParams(childViewSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 左间隔，不在第一列的View使用View间隔，第一列使用左右边距
        layoutParams.leftMargin = if (innerIndex % rowMaxViewNum != 0) minHorizontalMargin else leftRightMargin
        layoutParams.gravity = Gravity.CENTER
        childView.layoutParams = layoutParams
        // 创建ImageView
        val iconIv = ImageView(childView.context)
        iconIv.setImageResource(data.iconRes)
        val iconSize = iconIv.context.resources.getDimensionPixelSize(R.dimen.hmui_size_50dp)
        val lp = LayoutParams(iconSize, iconSize)
        lp.bottomMargin = iconIv.context.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
        iconIv.layoutParams = lp
        childView.gravity = Gravity.CENTER
        // 把ImageView添加到孩子View中
        childView.addView(iconIv)
        // 创建TextView
        val titleTv = TextView(childView.context)
        titleTv.text = data.shareTypeName
        titleTv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            titleTv.context.resources.getDimensionPixelSize(R.dimen.hmui_size_12sp).toFloat()
        )
        titleTv.setTextColor(ContextCompat.getColor(titleTv.context, R.color.hmui_config_color_666666))
        titleTv.gravity = Gravity.CENTER
        // 把TextView添加到孩子View中
        childView.addView(
            titleTv,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return childView
    }

    fun reset() {
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUIShareView)
        // Defaults when an attribute is absent: 60dp max gap, 20dp min gap, 24dp row spacing;
        // maxRowViewNum keeps 4.
        maxHorizontalMargin = typedArray.getDimensionPixelSize(
            R.styleable.HMUIShareView_hmui_shareViewMaxHorizontalViewMargin,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_60dp)
        )
        minHorizontalMargin = typedArray.getDimensionPixelSize(
            R.styleable.HMUIShareView_hmui_shareViewMixHorizontalViewMargin,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
        )
        verticalMargin = typedArray.getDimensionPixelSize(
            R.styleable.HMUIShareView_hmui_shareViewVerticalViewMargin,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
        )
        maxRowViewNum = typedArray.getInt(R.styleable.HMUIShareView_hmui_shareViewMaxRowViewNum, maxRowViewNum)
        typedArray.recycle()
    }

    /**
     * 根据基础size和列数计算间隔
     */
    private fun calcHorizontalMargin(remainingWidth: Int, rowMaxViewNum: Int): Int {
        // Splits leftover width into columns + 1 equal gaps, counting both outer edges; integer
        // division drops the remainder, e.g. 312 / 5 = 62.
        return remainingWidth / (rowMaxViewNum + 1)
    }

    /**
     * 计算开始偏移左侧多少距离,根据每行view的个数，得出左侧距离
     */
    private fun calcStartOffset(remainingWidth: Int, hMargin: Int, rowMaxViewNum: Int): Int {
        // Subtracts the inner gaps between cells and halves the rest for each side, e.g. (312 - 62
        // * 3) / 2 = 63.
        return (remainingWidth - hMargin * (rowMaxViewNum - 1)) / 2
    }

    /**
     * 计算剩余宽度
     */
    private fun calcRemainingWidth(rowMaxViewNum: Int): Int {
        // Negative when the cells alone are wider than the screen, which makes the gap negative
        // and drives the column-dropping loop in setData.
        return screenWidth - childViewSize * rowMaxViewNum
    }
}
