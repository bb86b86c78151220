package com.cytavel.hb.logoracle.pipeline

/**
 * 上传数据上传接口
 */
interface DataUploader {
    /**
     * 上传一批数据，同一批次的数据来自同一 sourceFrom。
     *
     * @param sourceFrom 该批次数据的来源标识
     * @param batch 待上传的批量数据
     * @return 是否上传成功
     */
    fun upload(sourceFrom: Int, batch: List<TransformedData>): Boolean
}
