package com.cytavel.map_base

object ReportDispatcher : EventReporter {
    /**
     * 上报的接口
     */
    private var reporter: EventReporter? = null
    /**
     * 上报一个事件
     *
     * @param key    事件key
     * @param params 事件参数
     */
    override fun report(key: String, params: Map<*, *>?) {
        // Events reported before setReporter are dropped, not queued.
        if (reporter != null) {
            reporter!!.report(key, params)
        }
    }

    /**
     * 设置上报的实例对象
     *
     * @param instance 上报的实例
     */
    fun setReporter(instance: EventReporter) {
        // Replaces any earlier reporter.
        reporter = instance
    }
}
