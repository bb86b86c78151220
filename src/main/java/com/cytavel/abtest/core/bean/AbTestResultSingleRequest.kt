package com.cytavel.abtest.core.bean

import java.io.Serializable

/**
 *  单实验请求结果
 */
data class AbTestResultSingleRequest(

    //实验ID
    var experimentId: String = "",

    //缓存时间
    var cacheTime: Long = 0,

    //缓存版本
    var cacheVersion: String = "",

    //自定义变量
    var customVariable: Map<String, String>? = null,

    //默认参数
    var defaultArgs: Map<String, String>? = null,

    //是否是新请求的
    var isNewLoad: Boolean = false,

    //配置版本
    var configVersion: String = ""
) : Serializable
