/*
 * Asks the user to accept the privacy terms and reports the answer through one of two callbacks.
 * showPrivacyDialog shows the dialog only when AudioFeatureSwitch.needShowPrivacy() is true;
 * otherwise it calls the agree callback at once. On creation the dialog inflates its layout, makes
 * the window transparent, wires the agree and refuse buttons, and turns http links in the clause
 * text into spans that open WebViewActivity. Agreeing stores true in AudioFeatureSwitch and
 * applies it before the callback runs, while refusing stores false.
 */
package com.melvoza.obvabex.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.AppCompatButton
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import feature.AudioFeatureSwitch
import com.melvoza.obvabex.R
import com.melvoza.obvabex.module.other.WebViewActivity

/**
 * 隐私声明弹窗
 */
class PrivacyDialog(context: Context, private val agreeCallback: (() -> Unit), private val refuseCallback: (() -> Unit)):
    AppCompatDialog(context) {

    companion object{

        /**
         * 显示弹窗
         */
        @JvmStatic
        fun showPrivacyDialog(context: Context,agreeCallback: () -> Unit,refuseCallback: () -> Unit){
            if (AudioFeatureSwitch.needShowPrivacy()) {
                PrivacyDialog(context,agreeCallback,refuseCallback).show()
            }else{
                agreeCallback.invoke()
            }
        }

    }

    /**
     * 设置窗口
     */
    private fun setupWindow(){
        // If the dialog has no window, it is left unstyled; otherwise the transparent background
        // and zero decor padding mean only the inflated layout is drawn.
        val window = window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))//设置背景为透明
        window.decorView.setPadding(0, 0, 0, 0)
    }


    /** 给所有链接添加点击事件 */
    private fun linkifyUrls(view: TextView) {
        // 使得点击可以触发链接
        view.movementMethod = LinkMovementMethod.getInstance()
        // 获取 TextView 中的文本
        val text = view.text
        // 使用 SpannableString 来处理文本
        if (text is Spannable) {
            val length = text.length
            val spannable = view.text as Spannable
            val spans = spannable.getSpans(0, length, URLSpan::class.java)
            // If the text has no URLSpans, it is left untouched; a text that is not Spannable is
            // skipped as well, though the movement method is already set.
            if (spans.isEmpty()) return
            // Spans are swapped in a copy, so start and end offsets can still be read from the
            // original spannable during the loop.
            val builder = SpannableStringBuilder(text)
            // 遍历所有的链接并设置点击事件
            for (span in spans) {
                val url = span.url
                // Only URLs starting with "http" are replaced, which covers https too; any other
                // URLSpan keeps its default handling.
                if (url.startsWith("http")) {
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            WebViewActivity.start(context,"",url)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = Color.parseColor("#7CB3F1") // 设置链接的颜色为蓝色
                        }
                    }

                    // 移除原有的 URLSpan 并添加新的 ClickableSpan
                    builder.removeSpan(span)
                    // The new span covers exactly the range the removed URLSpan covered.
                    builder.setSpan(clickableSpan, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            // 给 TextView 设置修改后的 SpannableStringBuilder
            view.text = builder

        }
    }

    private fun onAgreeClick(view: View) {
        // 同意并使用
        AudioFeatureSwitch.setAgreed(true)
        // Agreement is stored before applyAgreement runs, and the dialog is dismissed before the
        // caller's callback is invoked.
        AudioFeatureSwitch.applyAgreement()
        dismiss()
        agreeCallback.invoke()
    }

    private fun onRefuseClick(view: View) {
        AudioFeatureSwitch.setAgreed(false)
        dismiss()
        refuseCallback.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_online_iat_sdk_privacy)
        setupWindow()
        // Only agree or refuse closes the dialog, so the caller always gets one of its callbacks.
        setCancelable(false)
        val btn_dialog_agreement_privacy_agree = this.findViewById<AppCompatButton>(R.id.btn_dialog_agreement_privacy_agree)
        val btn_dialog_agreement_privacy_finish = this.findViewById<AppCompatButton>(R.id.btn_dialog_agreement_privacy_finish)
        val tv_dialog_agreement_privacy_clause = this.findViewById<TextView>(R.id.tv_dialog_agreement_privacy_clause)
        btn_dialog_agreement_privacy_agree!!.setOnClickListener {
            onAgreeClick(it)
        }
        btn_dialog_agreement_privacy_finish!!.setOnClickListener {
            onRefuseClick(it)
        }
        // The clause links can only be rewritten after setContentView has inflated the TextView
        // that holds them.
        linkifyUrls(tv_dialog_agreement_privacy_clause!!)
    }
}
