package com.melvoza.obvabex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.baidu.mobstat.StatService;
import com.melvoza.obvabex.module.other.PrivacyPolicyActivity;
import com.melvoza.obvabex.module.other.UserAgreementActivity;
import com.mob.MobSDK;

import com.melvoza.obvabex.database.model.Index_DefaultInfo;

import app.database.dao.IndexDefaultInfoDao;
import app.prefs.DefaultContentLoader;
import app.prefs.PrefsHelper;

/**
 * The launcher. On the first start (and after the drawer withdrew the consent) it asks for the
 * privacy consent, whose text links the user agreement and privacy policy pages. Consent clears
 * pref show_agreement_privacy_v2 and starts the SDKs that App.onCreate left out; refusal ends the
 * app. Later starts go straight to the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    private AlertDialog consentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PrefsHelper.getBooleanOr("show_agreement_privacy_v2", true)) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_splash);
        showConsentDialog();
    }

    private void showConsentDialog() {
        SpannableStringBuilder text = new SpannableStringBuilder(getString(R.string.splash_consent_text));
        link(text, getString(R.string.splash_user_agreement), UserAgreementActivity.class);
        link(text, getString(R.string.splash_privacy_policy), PrivacyPolicyActivity.class);
        TextView message = new TextView(this);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, 0);
        message.setText(text);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        consentDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.splash_consent_title)
                .setView(message)
                .setCancelable(false)
                .setPositiveButton(R.string.splash_agree, (dialog, which) -> onConsent())
                .setNegativeButton(R.string.splash_disagree, (dialog, which) -> finish())
                .show();
    }

    private void link(SpannableStringBuilder text, String name, final Class<?> page) {
        int start = text.toString().indexOf(name);
        if (start < 0) return;
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(SplashActivity.this, page));
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** The reverse of the drawer's withdraw-consent steps, then the SDKs App.onCreate skipped. */
    private void onConsent() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        StatService.setAuthorizedState(this, true);
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        MobSDK.submitPolicyGrantResult(true);
        App.getInstance().initSdks();
        storeHelpCards();
        openMain();
    }

    /** The home feed's help cards (assets/index.json), stored once: a card the user deletes stays deleted. */
    private void storeHelpCards() {
        if (PrefsHelper.getBooleanOr("index_default_info_stored", false)) return;
        IndexDefaultInfoDao dao = new IndexDefaultInfoDao();
        for (Index_DefaultInfo info : new DefaultContentLoader().loadIndexItems()) {
            dao.insert(info);
        }
        PrefsHelper.putBoolean("index_default_info_stored", true);
    }

    private void openMain() {
        MainV2Activity.start(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (consentDialog != null && consentDialog.isShowing()) {
            consentDialog.dismiss();
        }
        super.onDestroy();
    }
}
