/*
 * Shows a bundled user-agreement HTML page in a WebView, with an up button that closes the screen.
 * Each visible period is reported to StatService by a start call in onResume and an end call in
 * onPause under the same page name. On destroy, the WebView is fetched again by id and dismantled.
 */
package com.melvoza.obvabex.module.other

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.WebView
import com.melvoza.obvabex.R
import com.baidu.mobstat.StatService

class UserAgreementActivity: AppCompatActivity() {

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_agreement)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayUseLogoEnabled(false)
            supportActionBar!!.setDisplayShowHomeEnabled(false)
        }
        val wbUserAgreementView = findViewById<WebView>(R.id.wb_user_agreement_view)!!
        wbUserAgreementView.loadUrl("file:///android_asset/help/android_user_agreement.html")
    }

    /**
     * The WebView is detached from its parent before it is stopped, cleared and destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The view is not held in a field, so it is looked up again by id. It is detached from its
        // parent before the teardown calls run.
        val webView = findViewById<WebView>(R.id.wb_user_agreement_view)!!
        val parent = webView.parent
        (parent as ViewGroup).removeView(webView)
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.clearView()
        webView.removeAllViews()
        webView.destroy()
    }

    override fun onPause() {
        super.onPause()
        // The page name here must equal the one passed in onResume so the two calls are counted as
        // one visit.
        StatService.onPageEnd(this, "用户协议")
    }

    override fun onResume() {
        super.onResume()
        StatService.onPageStart(this, "用户协议")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Tapping up closes the screen. The item then still goes to the superclass, and its result
        // is returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
