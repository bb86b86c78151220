package com.cytavel.abtest.core.bean

import java.io.Serializable

/**
 *  实验结果请求返回
 */
data class ExperimentRespInfo(
    //返回回来的实验内容
    var experiment: Experiment? = null,
    //返回回来的code码
    var code: Int = -1,
    //返回回来的msg
    var msg: String? = ""
) : Serializable
