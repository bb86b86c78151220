package com.cytavel.abtest.core.bean

import java.io.Serializable

/**
 * 实验结果打点
 */
data class AbWaitTrackExperimentInfo(
    //实验内容
    var experiment: Experiment,
    //实验的一些扩展信息
    var customMetrics: Map<String, String>?
) : Serializable
