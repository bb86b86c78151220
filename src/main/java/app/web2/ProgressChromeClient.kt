/*
 * Drives a progress bar from WebView load progress and shows a dialog for geolocation permission
 * prompts. It also forwards page titles to an optional TitleListener. The bar is a plain View
 * whose width is set to the load percentage of the screen width, which is measured once at
 * construction. The view is hidden once progress reaches 100.
 */
package app.web2

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.cytavel.overseas.allpay.common.R

class ProgressChromeClient(
        private val progressView: View
) : WebChromeClient() {
    private var progressEnabled: Boolean = true
    private val screenWidth: Int
    private var titleListener: TitleListener? = null

    init {
        val wm = progressView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Measured once from the default display and reused for every progress update.
        screenWidth = wm.defaultDisplay.width
    }

    fun setTitleListener(listener: TitleListener) {
        this.titleListener = listener
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        // Every dialog outcome answers the callback with retain=false, so the choice is not
        // remembered for later prompts. Dismissing the dialog counts as a denial.
        AlertDialog.Builder(progressView.context)
                .setMessage("$origin wants to use your device location.")
                .setPositiveButton(android.R.string.ok) { _, _ -> callback?.invoke(origin, true, false) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> callback?.invoke(origin, false, false) }
                .setOnCancelListener { callback?.invoke(origin, false, false) }
                .show()
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (progressEnabled) {
            // If the view has no layout params yet, new ones are made using the dimension resource
            // for the height, or 4 px when the view or its context is null. For example, a screen
            // width of 1080 at 45% progress gives 1080*45/100 = 486 px.
            val lp = progressView.layoutParams ?: ViewGroup.LayoutParams(screenWidth * newProgress / 100, view?.context?.resources?.getDimensionPixelSize(R.dimen.oap_common_web_progress_height) ?: 4)
            lp.width = screenWidth * newProgress / 100
            progressView.layoutParams = lp

            progressView.visibility = if (newProgress != 100) View.VISIBLE else View.GONE
        } else {
            progressView.visibility = View.GONE
        }
        super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // A null title is dropped and not forwarded.
        title?.let {
            titleListener?.onTitleReceived(it)
        }
    }

    interface TitleListener {
        fun onTitleReceived(title: String)
    }
}
