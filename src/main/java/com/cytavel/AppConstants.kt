package com.cytavel

/**
 * 全局应用常量集合。
 */
object AppConstants {

    /** 默认缩放级别 */
    const val ZOOM_DEFAULT = 16.0f
    /** 间隔（毫秒） */
    const val INTERVAL_MS = 1000L

    /** 偏移值-无偏移 */
    const val OFFSET_NONE = 0f

    // -- 状态 --
    const val STATE_IDLE = 0
    /**
     * States are plain Ints rather than an enum, so each value must stay distinct.
     */
    const val STATE_ACTIVE = 1
    const val STATE_DONE = 2

    /** 主色调（60% 不透明度的蓝色） */
    const val COLOR_PRIMARY = 0x991E9EFF.toInt()
    /** 强调色（30% 不透明度的浅蓝色） */
    const val COLOR_ACCENT = 0x4C53BDFF.toInt()

    /** 描边宽度 */
    const val STROKE_WIDTH = 4f
    /** 圆角 */
    const val RADIUS = 4f
    /** 内边距 */
    const val PADDING = 4f

    /** 主色调（60% 不透明度的蓝色） */
    const val COLOR_PRIMARY_DARK = 0x991E9EFF.toInt()
    /** 强调色（30% 不透明度的浅蓝色） */
    const val COLOR_ACCENT_DARK = 0x4C53BDFF.toInt()

    /** 描边颜色（60% 不透明度的蓝色） */
    const val COLOR_OUTLINE = 0x991E9EFF.toInt()

    // -- 对齐方式 --
    const val ALIGN_START = 0
    /**
     * Alignment codes run 0 to 2, from start to end.
     */
    const val ALIGN_CENTER = 1
    const val ALIGN_END = 2

    // -- 滚动方向 --
    const val SCROLL_VERTICAL = 1
    /**
     * SCROLL_NONE is 0 even though it is declared second, so callers must compare values, not
     * declaration order.
     */
    const val SCROLL_NONE = 0
    const val SCROLL_BOTH = 2

    /** 15% 不透明度的浅蓝色 */
    const val ALPHA_OVERLAY = 0x2653BDFF
    /** 浅蓝色（alpha 为 0） */
    const val ALPHA_SHADOW = 0x0053BDFF

    // -- 容差值 --
    /** 极小浮点比较容差 */
    const val EPSILON = 1e-6
}
