package com.cytavel.abtest.core.bean

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped, so extra fields in the input never fail deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AbExceptionInfo(
    var experimentId: String = "", // 唯一标识实验的 key，字符串
    var currentTime: Long? = 0L, //当前异常的时间，格式为 Long 型时间戳
    var appVersion: String? = null // CPAPP 版本
)
