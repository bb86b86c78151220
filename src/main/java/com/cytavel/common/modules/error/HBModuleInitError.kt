package com.cytavel.common.modules.error

import com.cytavel.common.IHBModule

// 模块初始化错误
class HBModuleInitError(val module: IHBModule, val msg: String)
