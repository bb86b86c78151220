package com.alipay.plus.webview.render.page

import android.content.Intent
import android.view.View
import com.alipay.plus.webview.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StandardWebActivityTest {

    private fun open(appStatusBar: String): StandardWebActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), StandardWebActivity::class.java)
            .putExtra("url", "https://checkout.example/page.html").putExtra("appStatusBar", appStatusBar)
        return Robolectric.buildActivity(StandardWebActivity::class.java, intent).setup().get()
    }

    @Test
    fun anAlwaysOrAutoStatusBarHidesTheTitleBar() {
        assertEquals(View.GONE, open("always").findViewById<View>(R.id.title_layout).visibility)
        assertEquals(View.GONE, open("auto").findViewById<View>(R.id.title_layout).visibility)
    }
}
