/*
 * Holds decoded text from a scan with its optional bounds rectangle.
 */
package com.cytavel.helloscan

import android.graphics.Rect

class ScanResult(
    var text: String? = null
) {
    var bounds: Rect? = null
}
