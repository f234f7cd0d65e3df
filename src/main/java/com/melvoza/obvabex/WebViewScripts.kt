package com.melvoza.obvabex

import android.webkit.WebView

/**
 * The receiver form of postJavascript that the editors call (`webView.postJavascript("...")`).
 */
fun WebView?.postJavascript(script: String) {
    postJavascript(script, this)
}

/**
 * The argument order the diary editor's helpers call (`postJavascript(webView, "...")`).
 */
@JvmName("postJavascriptTo")
fun postJavascript(view: WebView?, script: String) {
    postJavascript(script, view)
}
