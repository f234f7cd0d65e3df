/*
 * Collects unrelated helpers, exposed to Java as AppUtilsKt, for WebView script calls, keyboard
 * and status bar handling, click filtering, copying a CSS asset and truncating strings. The
 * functions share no state and need no call order; only each single-click listener keeps its own
 * timestamp.
 */
@file:JvmName("AppUtilsKt")

package com.melvoza.obvabex

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.ValueCallback
import android.webkit.WebView
import com.melvoza.obvabex.utils.resource.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 在 WebView 中执行 js，去掉 javascript: 前缀
 */
fun runJavascript(view: WebView?, script: String, callback: ValueCallback<String>? = null) {
    if (view == null) {
        return
    }
    try {
        // A null view is ignored, and evaluateJavascript must run on the WebView's UI thread, so
        // the call is queued with post and runs after this function returns.
        view.post {
            var str = script
            // The prefix is stripped because evaluateJavascript takes bare script, so
            // "javascript:alert(1)" becomes "alert(1)".
            if (str.startsWith("javascript:")) {
                str = str.substring("javascript:".length)
            }
            view.evaluateJavascript(str,callback)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 不带回调执行 js
 */
fun postJavascript(script: String, view: WebView?) {
    runJavascript(view, script)
}

/**
 * 隐藏键盘
 */
fun View.hideKeyboard(){
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(this.windowToken, 0)
    clearFocus()
}

fun View.setOnSingleClickListener(onClick:(View)->Unit) {
    this.setOnClickListener(object : View.OnClickListener{
        // Zero means no click has been accepted yet, so the first click always passes.
        private var lastClickTime: Long = 0 //初始值为0
        fun isDoubleClick():Boolean{
            val currentTimeMillis = System.currentTimeMillis()
            if (lastClickTime > 0) {
                val timeD = currentTimeMillis - lastClickTime
                // Clicks 1 to 599 ms after the last accepted click are dropped, and a dropped
                // click leaves the timestamp as it was: if a click at 1000 ms is accepted, one at
                // 1400 is dropped and one at 1700 passes, since it is measured from 1000.
                if (timeD in 1..599) {
                    return true
                }
            }
            lastClickTime = currentTimeMillis
            return false
        }
        override fun onClick(v: View?) {
            //在点击事件内部进行判断，不需要每次为view设置click事件都进行判断
            if(isDoubleClick()){
                return
            }
            onClick.invoke(v!!)//走到这里说明不是双击，所以执行回调函数

        }
    })
}

/**
 * 设置全屏
 */
fun Activity.setFullScreen(isFull:Boolean=false) {
    //内容延伸到状态栏下方
    window.decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFull) {
        // On API 23 and above, isFull also adds LIGHT_STATUS_BAR, which draws dark status bar
        // icons; both branches lay content out under the status bar.
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
    // 状态栏颜色透明
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.statusBarColor = Color.TRANSPARENT
    }
}

/**
 * 复制字体css
 */
fun copyFontCssFromAssets(){
    val assetsPath = "RichTextEditor/css/" + "localFontCss.css"
    val file = File(FileUtils.getResourceDir())
    if (!file.exists()){//文件不存在
        file.mkdir()
    }
    // FileOutputStream replaces any existing file at this path.
    val mPath = FileUtils.getFontDir()+ File.separator + "localFontCss.css"

    val app = App.getInstance()
    val assets = app.resources.assets
    try {
        assets.open(assetsPath).use { inputStream ->
        FileOutputStream(mPath).use { out ->
        val buffer = ByteArray(1024)
        // The copy uses 1024-byte chunks and stops when read returns -1 at end of stream; use
        // closes both streams even when a write fails.
        var byteRead = inputStream.read(buffer)
        while (byteRead > 0) {
            out.write(buffer, 0, byteRead)
            byteRead = inputStream.read(buffer)
        }
        }
        }
    }catch (e:IOException){
        // An IOException, such as a missing asset, is only printed, and the function returns
        // normally.
        e.printStackTrace()
    }
}

 fun String.truncate(length:Int):String{
    // "abcdef".truncate(4) gives "abcd"; a string of 4 characters or fewer comes back unchanged.
    if (this.length > length){
        return  this.substring(0 , length)
    }
    return  this
}
