/*
 * Lets feedback code read the torch state and switch the torch on or off.
 */
package com.cytavel.helloscan.feedback

/**
 * 描述：扫码结果反馈
 */
interface ScanFeedbackListener{

    fun setTorch(on:Boolean)

    fun isTorchOn():Boolean
}
