package com.melvoza.obvabex.module.other

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.WebView
import com.melvoza.obvabex.R
import com.baidu.mobstat.StatService

/**
 * Shows the bundled user agreement page and reports page start and end to StatService.
 */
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
        val wbUserAgreementView = findViewById<WebView>(R.id.wb_user_agreement_view)
        // Loaded from app assets, so it needs no network.
        wbUserAgreementView.loadUrl("file:///android_asset/help/android_user_agreement.html")
    }

    /**
     * The WebView is detached from its parent before it is stopped, cleared and destroyed.
     * findViewById still finds it after super.onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        val parent = findViewById<WebView>(R.id.wb_user_agreement_view).parent
        (parent as ViewGroup).removeView(findViewById<WebView>(R.id.wb_user_agreement_view))
        findViewById<WebView>(R.id.wb_user_agreement_view).stopLoading()
        findViewById<WebView>(R.id.wb_user_agreement_view).settings.javaScriptEnabled = false
        findViewById<WebView>(R.id.wb_user_agreement_view).clearHistory()
        findViewById<WebView>(R.id.wb_user_agreement_view).clearView()
        findViewById<WebView>(R.id.wb_user_agreement_view).removeAllViews()
        findViewById<WebView>(R.id.wb_user_agreement_view).destroy()
    }

    override fun onPause() {
        super.onPause()
        // The page name must match the one in onResume so start and end pair up.
        StatService.onPageEnd(this, "用户协议")
    }

    override fun onResume() {
        super.onResume()
        StatService.onPageStart(this, "用户协议")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up/home closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
