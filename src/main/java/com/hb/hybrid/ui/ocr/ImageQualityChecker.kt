/*
 * Scores a bitmap for capture quality by sampling pixels on a sparse grid and comparing three
 * measures against the injected thresholds. checkQuality runs them in a fixed order: brightness,
 * then Laplacian sharpness, then overexposure. It returns a warning for the first measure that
 * fails, so a dark and blurry image reports only low light. Each measure reads pixels with
 * getPixel, and no state is kept between calls.
 */
package com.hb.hybrid.ui.ocr

import android.graphics.Bitmap
import android.graphics.Color
import com.hb.hybrid.ui.ocr.model.ImageQualityWarning
import com.hb.hybrid.ui.ocr.model.QualityThresholds

/**
 * 图片质量检测
 */
class ImageQualityChecker(private val thresholds: QualityThresholds) {

    /**
     * 计算清晰度(拉普拉斯方差法 — 二阶导近似)
     * 值越高越清晰,太低说明模糊
     */
    private fun computeBlurScore(bitmap: Bitmap): Float {
        val w = bitmap.width
        val h = bitmap.height
        // An image under 3 pixels wide or tall has no interior pixel with four neighbours, so it
        // gets a score that passes any blur minimum below 999.
        if (w < 3 || h < 3) return 999f
        var sum = 0.0
        var sumSq = 0.0
        var count = 0
        val step = 4 // 降采样加速
        // Starting at 1 and stopping before the last row and column keeps every neighbour read in
        // bounds; for a 100x100 image x and y run 1, 5, …, 97, giving 25x25 = 625 samples.
        for (y in 1 until h - 1 step step) {
            for (x in 1 until w - 1 step step) {
                val p = grayAt(bitmap, x, y)
                val neighbors =
                    grayAt(bitmap, x, y - 1) + grayAt(bitmap, x, y + 1) +
                    grayAt(bitmap, x - 1, y) + grayAt(bitmap, x + 1, y)
                // Discrete Laplacian: flat areas give 0, and sharp edges give large positive or
                // negative values.
                val laplacian = neighbors - 4 * p
                sum += laplacian
                sumSq += laplacian.toDouble() * laplacian
                count++
            }
        }
        if (count == 0) return 999f
        val mean = sum / count
        // Variance is computed as mean of squares minus squared mean; samples -10 and 10 give mean
        // 0 and variance 100.
        return (sumSq / count - mean * mean).toFloat()
    }

    /** 平均亮度 0-255 */
    private fun computeBrightness(bitmap: Bitmap): Float {
        var total = 0L
        var count = 0
        val w = bitmap.width
        val h = bitmap.height
        // A step of 10 in both axes starting at 0 reads about one pixel in a hundred; a 25x25
        // image samples x and y at 0, 10 and 20, giving 9 reads.
        val step = 10 // 降采样加速
        var y = 0
        while (y < h) {
            var x = 0
            while (x < w) {
                val pixel = bitmap.getPixel(x, y)
                val r = Color.red(pixel)
                val g = Color.green(pixel)
                val b = Color.blue(pixel)
                // 按 ITU-R BT.601 加权
                total += (r * 0.299 + g * 0.587 + b * 0.114).toLong()
                count++
                x += step
            }
            y += step
        }
        // An empty bitmap returns 128, the middle of the 0–255 range, instead of dividing by zero.
        return if (count > 0) total.toFloat() / count else 128f
    }

    /** 过曝像素占比 */
    private fun computeOverexposedRatio(bitmap: Bitmap): Float {
        var overexposed = 0
        val w = bitmap.width
        val h = bitmap.height
        val step = 10
        var count = 0
        var y = 0
        while (y < h) {
            var x = 0
            while (x < w) {
                val pixel = bitmap.getPixel(x, y)
                // A pixel counts only when all three channels are at least 240, so a bright pure
                // red area is not counted.
                if (Color.red(pixel) >= 240 && Color.green(pixel) >= 240 && Color.blue(pixel) >= 240) {
                    overexposed++
                }
                count++
                x += step
            }
            y += step
        }
        return if (count > 0) overexposed.toFloat() / count else 0f
    }

    /** 获取灰度值 */
    private fun grayAt(bitmap: Bitmap, x: Int, y: Int): Int {
        val pixel = bitmap.getPixel(x, y)
        // Uses the same weights as computeBrightness, truncated to an Int in 0–255.
        return (Color.red(pixel) * 0.299 + Color.green(pixel) * 0.587 + Color.blue(pixel) * 0.114).toInt()
    }

    /** 检测图片质量，返回 null 表示合格，否则返回第一个问题 */
    fun checkQuality(image: Bitmap): ImageQualityWarning? {
        val brightness = computeBrightness(image)
        // Each warning carries a code, the measured value, the threshold it broke and a message
        // for the user.
        if (brightness < thresholds.brightnessMin) {
            return ImageQualityWarning("low_light", brightness, thresholds.brightnessMin, "光线不足，请移至明亮处")
        }

        val blurScore = computeBlurScore(image)
        if (blurScore < thresholds.blurScoreMin) {
            return ImageQualityWarning("blurry", blurScore, thresholds.blurScoreMin, "图片模糊，请保持稳定")
        }

        val ratio = computeOverexposedRatio(image)
        // The ratio lies in 0..1 and must strictly exceed the threshold, so a ratio equal to it
        // passes.
        if (ratio > thresholds.overexposedRatio) {
            return ImageQualityWarning("overexposed", ratio, thresholds.overexposedRatio, "图片过曝，请避免强光直射")
        }

        return null
    }
}
