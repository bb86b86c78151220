package com.cytavel.hb.web.exception

/**
 * 压缩包解析失败异常
 * */
class PkgZipException(message: String = "解析压缩包的结构错误") : RuntimeException(message)
