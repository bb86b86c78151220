package com.cytavel.hb.web.beta

/**
 * 预加载结果
 */
enum class PreLoadResult {
    
    /** 预加载成功 */
    SUCCESS,
    
    /** 预加载失败 */
    FAILED,
    
    /** 预加载超时 */
    TIMEOUT,
    
    /** 预加载已跳过（已经预加载过或正在预加载） */
    SKIPPED
}
