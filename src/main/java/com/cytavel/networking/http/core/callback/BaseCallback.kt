package com.cytavel.networking.http.core.callback

/**
 * 回调的公共父接口
 */
interface BaseCallback
