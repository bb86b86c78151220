package app.web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import webview.ImageChooserHost
import webview.ImageChooserListener
import webview.WebViewListener

/**
 * 容器的 WebChromeClient：进度和标题转给 [WebViewListener]，文件选择交给调用方设置的 [delegate]，
 * 未处理时交给 [ImageChooserListener]（按 accept 类型选择拍照、图片、音视频或文件）。
 */
open class DelegatingChromeClient : WebChromeClient(), ImageChooserHost {
    var delegate: WebChromeClient? = null
    private var pageListener: WebViewListener? = null
    private var imageChooserListener: ImageChooserListener? = null

    fun setPageListener(listener: WebViewListener?) {
        pageListener = listener
    }

    override fun setOnImageChooserListener(imageChooserListener: ImageChooserListener?) {
        this.imageChooserListener = imageChooserListener
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        pageListener?.onProgressChanged(view, newProgress)
        delegate?.onProgressChanged(view, newProgress) ?: super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        pageListener?.onReceivedTitle(view, title)
        delegate?.onReceivedTitle(view, title) ?: super.onReceivedTitle(view, title)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        if (delegate?.onShowFileChooser(webView, filePathCallback, fileChooserParams) == true) return true
        val listener = imageChooserListener ?: return false
        val types = fileChooserParams?.acceptTypes?.joinToString(",") ?: ""
        when {
            fileChooserParams?.isCaptureEnabled == true -> listener.onShowFileChooserCapture(null, filePathCallback)
            types.contains("image") -> listener.onShowFileChooserImages(null, filePathCallback)
            types.contains("video") || types.contains("audio") -> listener.onShowFileChooserMedia(null, filePathCallback)
            types.isEmpty() || types == "*/*" -> listener.onShowFileChooserAccept(null, filePathCallback)
            else -> listener.onShowFileChooserFiles(null, filePathCallback)
        }
        return true
    }
}
