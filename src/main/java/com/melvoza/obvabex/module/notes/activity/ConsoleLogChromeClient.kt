/*
 * Sends every JavaScript console message from a WebView to the error log with its source, line and
 * text, then returns the default result.
 */
package com.melvoza.obvabex.module.notes.activity

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import timber.log.Timber

class ConsoleLogChromeClient : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        Timber.e("源编号：${consoleMessage?.sourceId()}\n源行数：${consoleMessage?.lineNumber()}\n消息：${consoleMessage?.message()}")
        return super.onConsoleMessage(consoleMessage)
    }
}
