/*
 * Pairs each spotlight failure reason with a numeric code and a readable message, which callers
 * read through code and message.
 */
package com.cytavel.ui.spotlight

enum class SpotLightError(val code: Int, val message: String) {

    //参数异常
    Invalid(101, "参数异常"),

    //lottie下载失败
    LottieLoadFailed(121, "Lottie下载失败"),

    //展示区域不够
    ContentNotEnough(130, "展示区域不足"),

    //聚光灯位置超过屏幕
    LocationOutOfBoundary(131, "聚光灯位置超过屏幕"),

    //目标View不可见
    TargetViewIsNotShown(132, "目标View不可见"),

}
