/*
 * Host hooks for closing the splash or opening an internal ad link.
 */
package com.cytavel.bizy.splash.fragment

abstract class SkipAdCallBack {
    /**
     * 关闭广告
     */
    abstract fun onSkipAd()

    /**
     * 点击业务广告
     */
    abstract fun onClickBusinessAd(adUrl: String)
}
