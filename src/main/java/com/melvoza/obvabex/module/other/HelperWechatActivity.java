package com.melvoza.obvabex.module.other;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.melvoza.obvabex.R;

import config.ApiConfig;

/**
 * "Official site and official account" (drawer, notification settings): opens the site, and
 * copies the official account's name so it can be searched for in WeChat.
 */
public class HelperWechatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper_wechat);
        findViewById(R.id.iv_helper_wechat_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_helper_wechat_site).setOnClickListener(
                v -> WebViewActivity.start(this, getString(R.string.helper_wechat_site), ApiConfig.SHARE_URL));
        findViewById(R.id.tv_helper_wechat_copy).setOnClickListener(v -> copyAccountName());
    }

    private void copyAccountName() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("wechat", getString(R.string.helper_wechat_account)));
        Toast.makeText(this, R.string.helper_wechat_copied, Toast.LENGTH_SHORT).show();
    }
}
