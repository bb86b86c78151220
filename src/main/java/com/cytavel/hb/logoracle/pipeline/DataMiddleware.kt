package com.cytavel.hb.logoracle.pipeline

/**
 * 数据中间件接口。
 */
interface DataMiddleware {

    /**
     * 处理数据列表。
     *
     * @param batch 待处理数据
     * @return 处理后的数据列表，可为 null
     */
    fun process(batch: List<TransformedData>): List<TransformedData>?
}
