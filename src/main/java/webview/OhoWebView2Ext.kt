@file:JvmName("OhoWebView2Ext")

package webview

import android.content.Context

/** The context of the view behind a container. */
fun OhoWebView2.getContextOf(): Context? = context
